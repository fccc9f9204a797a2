/*
 * Binds upcoming fee installments to rows of the same fee-detail layout the paid list uses,
 * showing the student's name and image, the fee group name, the installment amount and a due-date
 * label. The due label is produced by a static helper on FeeDuePaymentListAdapter, so the label
 * text is decided there, not here.
 */
package com.lorlavio.example.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.FeeStudentData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeeUpcomingPaymentListAdapter extends RecyclerView.Adapter<FeeUpcomingPaymentListAdapter.MyViewHolder> {

    private Context context;
    private List<FeeStudentData.UpcomingBean> upcomingList;
    private DisplayImageOptions options;

    public FeeUpcomingPaymentListAdapter(Context context, List<FeeStudentData.UpcomingBean> upcomingList) {
        this.context = context;
        this.upcomingList = upcomingList;
        // Shared options cache loaded student images in memory and on disk and apply EXIF
        // orientation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fee_detail_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            FeeStudentData.UpcomingBean upcoming = upcomingList.get(position);
            if (upcoming.getStudent() != null) {
                holder.studentNameText.setText(upcoming.getStudent().getName());
                ImageLoader.getInstance().displayImage("https://api.example/" + upcoming.getStudent().getProfileimage(), holder.studentImage, options);
            }
            if (upcoming.getFee_group() != null) {
                holder.subjectText.setText(upcoming.getFee_group().getName());
            }
            // Amount and due label are both skipped when the record has no installment.
            if (upcoming.getInstallment() != null) {
                // The amount text is the rupee string resource, a space, and the installment
                // amount.
                holder.feeText.setText(context.getResources().getString(R.string.rupee_symbol) + " " + upcoming.getInstallment().getAmount());
                FeeDuePaymentListAdapter.showDueDays(context, holder.dateText, upcoming.getInstallment().getDue_date());
            }
        } catch (Exception e) {
            // Failures while binding are printed, and fields already set stay filled.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return upcomingList == null ? 0 : upcomingList.size();
    }

    /**
     * Looks up the four text views and the student image once per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText, subjectText, studentNameText, feeText;
        private ImageView studentImage;

        public MyViewHolder(@NonNull View view) {
            super(view);
            dateText = view.findViewById(R.id.date);
            subjectText = view.findViewById(R.id.subject_name);
            feeText = view.findViewById(R.id.student_fee);
            studentNameText = view.findViewById(R.id.student_name);
            studentImage = view.findViewById(R.id.image_student);
        }
    }
}
