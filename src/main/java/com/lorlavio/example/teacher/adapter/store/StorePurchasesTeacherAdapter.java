/*
 * Binds a list of store purchase records into RecyclerView rows. Each row shows the buying
 * student's name, phone and profile picture, the course name, the amount, a reformatted creation
 * time and the status. onCreateViewHolder inflates the row layout and PurchaseViewHolder looks up
 * its views once. onBindViewHolder then fills those views for each position from the list given to
 * the constructor. The list is held by reference, so the caller owns it and must notify the
 * adapter after changing it.
 */
package com.lorlavio.example.teacher.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.StorePurchasesTeacherData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class StorePurchasesTeacherAdapter extends RecyclerView.Adapter<StorePurchasesTeacherAdapter.PurchaseViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<StorePurchasesTeacherData.PurchasesBean> purchases;
    /**
     * Shared by every row's image load: images are cached in memory and on disk, and EXIF
     * orientation is applied, so scrolling back to a row reuses the cached bitmap.
     */
    private DisplayImageOptions imageOptions;

    public StorePurchasesTeacherAdapter(Context context, View.OnClickListener clickListener, List<StorePurchasesTeacherData.PurchasesBean> purchases) {
        this.context = context;
        this.clickListener = clickListener;
        this.purchases = purchases;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return purchases.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseViewHolder holder, int position) {
        try {
            StorePurchasesTeacherData.PurchasesBean purchase = purchases.get(position);
            // Student details are set only when the purchase carries a student object. The stored
            // image path is appended to a fixed base address to form the load URL.
            if (purchase.getStudent_id() != null) {
                holder.nameText.setText(purchase.getStudent_id().getName());
                holder.phoneText.setText(purchase.getStudent_id().getPhone_number());
                ImageLoader.getInstance().displayImage("https://api.example/" + purchase.getStudent_id().getProfileimage(), holder.profileImage, imageOptions);
            }
            // The course name comes from course_id when present, otherwise from coursemain_id.
            // With neither, the course text is not set on this bind.
            if (purchase.getCourse_id() != null)
                holder.courseText.setText(purchase.getCourse_id().getName());
            else if (purchase.getCoursemain_id() != null)
                holder.courseText.setText(purchase.getCoursemain_id().getName());
            holder.amountText.setText("\u20B9 " + purchase.getAmount());
            // The creation timestamp is parsed with the ISO-like pattern that has milliseconds and
            // a literal Z. It is rewritten as day, short month name, year and 12-hour time with an
            // AM/PM marker.
            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy hh:mm aa", purchase.getCreated_at()));
            holder.statusText.setText(purchase.getStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public PurchaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.store_purchase_row_teacher, parent, false);
        return new PurchaseViewHolder(view);
    }

    public class PurchaseViewHolder extends RecyclerView.ViewHolder {
        private ImageView profileImage;
        private TextView nameText, phoneText, courseText, amountText, dateText, statusText;

        public PurchaseViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
            phoneText = itemView.findViewById(R.id.txtMobileNumber);
            courseText = itemView.findViewById(R.id.txtCourseName);
            amountText = itemView.findViewById(R.id.txtAmount);
            dateText = itemView.findViewById(R.id.txtDate);
            statusText = itemView.findViewById(R.id.txtStatus);
        }
    }
}
