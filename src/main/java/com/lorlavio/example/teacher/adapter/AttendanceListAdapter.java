/*
 * Shows one checkbox per student, labelled with the name and set beside the profile photo, for
 * marking attendance. Each tick is written into the student's bean, so the caller reads the marks
 * back from the list it passed in. The status given at construction decides whether the boxes can
 * be changed.
 */
package com.lorlavio.example.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.AttendaceListResponseData;

import java.util.List;

public class AttendanceListAdapter extends RecyclerView.Adapter<AttendanceListAdapter.MyViewHolder> {
    private Context context;
    private List<AttendaceListResponseData.AttendanceBean.StudentsBean> students;
    /**
     * Status 1 locks the boxes for users who are not admins; it is not reassigned after
     * construction.
     */
    private int status;
    /**
     * Shared by all rows: memory and disk caching, with EXIF-based rotation.
     */
    private DisplayImageOptions imageOptions;

    public AttendanceListAdapter(Context context, List<AttendaceListResponseData.AttendanceBean.StudentsBean> students, int status) {
        this.context = context;
        this.students = students;
        this.status = status;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // The student list must not be null.
        return students.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            final AttendaceListResponseData.AttendanceBean.StudentsBean student = students.get(position);
            if (student.getId() != null) {
                holder.presentBox.setText(student.getId().getName());
                ImageLoader.getInstance().displayImage("https://api.example/" + student.getId().getProfileimage(), holder.profileImage, imageOptions);
            }
            // attendance already taken can be changed by an admin only
            holder.presentBox.setEnabled(status != 1 || Config.getIsAdmin());
            // Cleared first, so that setting the checked state of a recycled box does not fire the
            // listener of the student it showed before and overwrite that student's mark.
            holder.presentBox.setOnCheckedChangeListener(null);
            holder.presentBox.setChecked(student.isPresent());
            holder.presentBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    student.setPresent(isChecked);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_list_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView profileImage;
        private CheckBox presentBox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            presentBox = itemView.findViewById(R.id.chkPresent);
        }
    }
}
