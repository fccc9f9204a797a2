/*
 * Shows one student's attendance history as RecyclerView rows. Every row repeats the student name
 * and photo given to the constructor and adds that record's date and a present or absent label.
 * The attendance list is read by position, and a null list counts as zero rows.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class AttendanceStudentListAdapter extends RecyclerView.Adapter<AttendanceStudentListAdapter.MyViewHolder> {
    private Context context;
    private List<StudentReportData.DataBean.ReportBean.AttendanceBean> attendance;
    private String studentName;
    private String studentImage;
    /**
     * Shared by all rows: images are cached in memory and on disk, and EXIF orientation is
     * applied.
     */
    private DisplayImageOptions imageOptions;

    public AttendanceStudentListAdapter(Context context, List<StudentReportData.DataBean.ReportBean.AttendanceBean> attendance, String studentName, String studentImage) {
        this.context = context;
        this.attendance = attendance;
        this.studentName = studentName;
        this.studentImage = studentImage;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return attendance == null ? 0 : attendance.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            StudentReportData.DataBean.ReportBean.AttendanceBean item = attendance.get(position);
            holder.nameText.setText(studentName);
            // The image path is appended to a fixed base address, so every row loads the same URL
            // and hits the cache after the first load.
            ImageLoader.getInstance().displayImage("https://api.example/" + studentImage, holder.profileImage, imageOptions);
            // This row layout also serves the teacher attendance list, where the batch line is
            // shown. It is hidden on every bind so that a view inflated from the shared layout
            // never shows a batch here.
            holder.batchNameText.setVisibility(View.GONE);
            // Only day, short month name and year are kept from the ISO-like timestamp; the time
            // of day is dropped.
            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", item.getDate()));
            // A row counts as present only when the record has a student entry flagged present. A
            // missing entry, like a false flag, shows absent.
            if (item.getStudent() != null && item.getStudent().isPresent()) {
                holder.statusText.setText(context.getResources().getString(R.string.PRESENT));
                // The text color is set in both branches, so a recycled row never keeps the other
                // state's color.
                holder.statusText.setTextColor(context.getResources().getColor(R.color.colorlightgreen));
            } else {
                holder.statusText.setText(context.getResources().getString(R.string.ABSENT));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
        } catch (Exception e) {
            // Exceptions during binding are printed and swallowed, leaving the row with whatever
            // it held.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_attendance_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView profileImage;
        private TextView nameText, batchNameText, dateText, statusText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
            batchNameText = itemView.findViewById(R.id.txtBatchName);
            dateText = itemView.findViewById(R.id.txtDate);
            statusText = itemView.findViewById(R.id.txtStatus);
        }
    }
}
