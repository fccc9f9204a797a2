/*
 * Lists store courses as tappable rows with a picture, name and price label; the teacher line is
 * always hidden. The price is chosen in order: the purchased label first, then a discounted rupee
 * price when a cost exists with a positive base and the type is not "free", and otherwise the free
 * label. The course is stored as the row tag for the shared click listener.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.StoreStudentV2Data;

import java.util.List;

public class StoreListStudentAdapter extends RecyclerView.Adapter<StoreListStudentAdapter.StoreViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<StoreStudentV2Data.CoursesBean> courses;
    private DisplayImageOptions imageOptions;

    public StoreListStudentAdapter(Context context, View.OnClickListener clickListener, List<StoreStudentV2Data.CoursesBean> courses) {
        this.context = context;
        this.clickListener = clickListener;
        this.courses = courses;
        // Built once and reused by every row: images are cached in memory and on disk, and EXIF
        // orientation is applied.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public void onBindViewHolder(@NonNull StoreViewHolder holder, int position) {
        try {
            StoreStudentV2Data.CoursesBean course = courses.get(position);
            holder.nameText.setText(course.getName());
            ImageLoader.getInstance().displayImage("https://api.example/" + course.getPicture(), holder.thumbnailImage, imageOptions);
            holder.teacherText.setVisibility(View.GONE);
            if (course.isPurchased()) {
                holder.priceText.setText(context.getResources().getString(R.string.purchased));
            } else if (course.getCost() != null && course.getCost().getBase() > 0 && !"free".equalsIgnoreCase(course.getType())) {
                int base = course.getCost().getBase();
                int discount = course.getCost().getDiscount();
                // The discount is a percentage: base 500 with discount 20 gives 500 - 100.0, shown
                // as "₹ 400.0". Because one branch of the conditional is a float, the int base is
                // widened as well, so base 300 with no discount shows "₹ 300.0".
                holder.priceText.setText("\u20B9 " + (discount > 0 ? base - (base * discount / 100f) : base));
            } else {
                holder.priceText.setText(context.getResources().getString(R.string.free));
            }
            // The click listener receives the tapped course through this tag.
            holder.mainLayout.setTag(course);
            holder.mainLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.store_list_row_student, parent, false);
        return new StoreViewHolder(view);
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private ImageView thumbnailImage;
        private TextView nameText, teacherText, priceText;

        public StoreViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMain);
            thumbnailImage = itemView.findViewById(R.id.imvThumbNail);
            nameText = itemView.findViewById(R.id.txtName);
            teacherText = itemView.findViewById(R.id.txtTeacherName);
            priceText = itemView.findViewById(R.id.txtPrice);
        }
    }
}
