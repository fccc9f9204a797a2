/*
 * Shows one teacher's attendance history for a batch as RecyclerView rows. Each row repeats the
 * teacher name, photo and batch name passed to the constructor, beside the record's date and a
 * present or absent label. The list is read by position in onBindViewHolder, and a null list
 * counts as zero rows. It inflates the same row layout as the student attendance list.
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
import com.lorlavio.example.teacher.dao.TeacherReportData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class AttendanceTeacherListAdapter extends RecyclerView.Adapter<AttendanceTeacherListAdapter.MyViewHolder> {
    private Context context;
    private List<TeacherReportData.DataBean.ReportBean.AttendanceBean> attendance;
    private String batchName;
    private String teacherName;
    private String teacherImage;
    /**
     * Shared by all rows: images are cached in memory and on disk, and EXIF orientation is
     * applied.
     */
    private DisplayImageOptions imageOptions;

    public AttendanceTeacherListAdapter(Context context, List<TeacherReportData.DataBean.ReportBean.AttendanceBean> attendance, String batchName, String teacherName, String teacherImage) {
        this.context = context;
        this.attendance = attendance;
        this.batchName = batchName;
        this.teacherName = teacherName;
        this.teacherImage = teacherImage;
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
            TeacherReportData.DataBean.ReportBean.AttendanceBean item = attendance.get(position);
            holder.nameText.setText(teacherName);
            // The stored image path is appended to a fixed base address; the same URL loads for
            // every row.
            ImageLoader.getInstance().displayImage("https://api.example/" + teacherImage, holder.profileImage, imageOptions);
            // The shared layout's batch line is hidden in the student list. Setting it visible on
            // each bind keeps it shown here regardless of the view's earlier state.
            holder.batchNameText.setVisibility(View.VISIBLE);
            holder.batchNameText.setText(batchName);
            // Keeps only day, short month name and year from the ISO-like timestamp with
            // milliseconds.
            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", item.getDate()));
            // Present requires a teacher entry flagged present. A null entry or a false flag falls
            // through to absent.
            if (item.getTeacher() != null && item.getTeacher().isPresent()) {
                holder.statusText.setText(context.getResources().getString(R.string.PRESENT));
                // The color is set in both branches, so a recycled row does not keep the previous
                // row's color.
                holder.statusText.setTextColor(context.getResources().getColor(R.color.colorlightgreen));
            } else {
                holder.statusText.setText(context.getResources().getString(R.string.ABSENT));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
        } catch (Exception e) {
            // Binding exceptions are printed and swallowed.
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
