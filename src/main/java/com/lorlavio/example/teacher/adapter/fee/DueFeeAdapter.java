/*
 * Lists fees that are due. Each row shows the student's name and picture, the fee group name, the
 * instalment amount with a rupee sign and the due date. The student, fee group and instalment are
 * each null-checked separately, so a missing part leaves only its own views unset. The whole row
 * carries the due entry as its tag and fires the shared click listener.
 */
package com.lorlavio.example.teacher.adapter.fee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.FeeTeacherData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class DueFeeAdapter extends RecyclerView.Adapter<DueFeeAdapter.DueFeeViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<FeeTeacherData.DueBean> dueFees;
    /**
     * Picture loading options: cache in memory and on disk, and apply EXIF orientation.
     */
    private DisplayImageOptions imageOptions;

    public DueFeeAdapter(Context context, View.OnClickListener clickListener, List<FeeTeacherData.DueBean> dueFees) {
        this.context = context;
        this.clickListener = clickListener;
        this.dueFees = dueFees;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return dueFees.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DueFeeViewHolder holder, int position) {
        try {
            FeeTeacherData.DueBean dueFee = dueFees.get(position);
            // With no student, neither the name nor the picture is set on this bind, so those
            // views keep what they held before.
            if (dueFee.getStudent() != null) {
                holder.nameText.setText(dueFee.getStudent().getName());
                // Profile pictures here use a different fixed prefix from the doubt adapters, with
                // the stored image value appended to it.
                ImageLoader.getInstance().displayImage("https://images.example/" + dueFee.getStudent().getProfileimage(), holder.profileImage, imageOptions);
            }
            if (dueFee.getFee_group() != null)
                holder.groupText.setText(dueFee.getFee_group().getName());
            if (dueFee.getInstallment() != null) {
                // The amount is appended as-is after the rupee sign, so an amount of 1500 shows as
                // ₹1500.
                holder.amountText.setText("\u20B9" + dueFee.getInstallment().getAmount());
                // The due date is converted from the ISO timestamp to day, short month and year,
                // and is shown after the words "Due on".
                holder.dateText.setText("Due on " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", dueFee.getInstallment().getDue_date()));
            }
            // The row's tag is the whole due entry, so the listener receives the student, fee
            // group and instalment together.
            holder.mainLayout.setTag(dueFee);
            holder.mainLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            // If the bind fails, the error is logged and the row may keep values from the entry it
            // showed before.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public DueFeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.due_fee_row, parent, false);
        return new DueFeeViewHolder(view);
    }

    public class DueFeeViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mainLayout;
        private ImageView profileImage;
        private TextView nameText, groupText, amountText, dateText;

        public DueFeeViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.rel_new);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
            groupText = itemView.findViewById(R.id.txtGroupName);
            amountText = itemView.findViewById(R.id.txtAmount);
            dateText = itemView.findViewById(R.id.txtDate);
        }
    }
}
