/*
 * Lists students in a RecyclerView, each row showing the name, attendance percentage and profile
 * picture. The constructor builds one set of image display options shared by all rows: cached in
 * memory and on disk, with EXIF orientation applied. onCreateViewHolder inflates a row whose views
 * MyViewHolder finds once. onBindViewHolder fills them from the student at each position and hands
 * the picture load to the Universal Image Loader singleton.
 */
package com.lorlavio.example.teacher.adapter;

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
import com.lorlavio.example.dao.attendence.AttendanceAllStudentData;

import java.util.List;

public class SearchAttendanceV2ListAdapter extends RecyclerView.Adapter<SearchAttendanceV2ListAdapter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<AttendanceAllStudentData.StudentsBean> students;
    /**
     * Built once and reused for every row, so each bind does not create its own options.
     */
    private DisplayImageOptions imageOptions;

    public SearchAttendanceV2ListAdapter(Context context, View.OnClickListener clickListener, List<AttendanceAllStudentData.StudentsBean> students) {
        this.context = context;
        this.clickListener = clickListener;
        this.students = students;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            AttendanceAllStudentData.StudentsBean student = students.get(position);
            holder.nameText.setText(student.getName());
            // The percentage is shown as given, followed by a space and a percent sign; for
            // example, 85 becomes "85 %".
            holder.percentageText.setText(student.getPercentage() + " %");
            // The profile image path is appended to a fixed base address. Because the options
            // enable caching, a row shown again can be served from memory or disk.
            ImageLoader.getInstance().displayImage("https://api.example/" + student.getProfileimage(), holder.profileImage, imageOptions);
        } catch (Exception e) {
            // A failure while binding is printed, and the row stays partly filled rather than
            // ending the list.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_attendance_v2_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView profileImage;
        private TextView nameText, percentageText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
            percentageText = itemView.findViewById(R.id.txtPercentage);
        }
    }
}
