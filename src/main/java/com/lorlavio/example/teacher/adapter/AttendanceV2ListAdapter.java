/*
 * Read-only attendance list. Each row shows a student's name and photo with a PRESENT label in
 * light green or an ABSENT label in red, taken from the bean's present flag. Unlike
 * AttendanceListAdapter, nothing here changes the beans.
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
import com.lorlavio.example.dao.attendence.AttendanceListV2Data;

import java.util.List;

public class AttendanceV2ListAdapter extends RecyclerView.Adapter<AttendanceV2ListAdapter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Must not be null; it is read on every count and bind but never changed.
     */
    private List<AttendanceListV2Data.AttendanceBean.StudentsBean> students;
    /**
     * Shared by all rows: memory and disk caching, with EXIF-based rotation.
     */
    private DisplayImageOptions imageOptions;

    public AttendanceV2ListAdapter(Context context, View.OnClickListener clickListener, List<AttendanceListV2Data.AttendanceBean.StudentsBean> students) {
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
            AttendanceListV2Data.AttendanceBean.StudentsBean student = students.get(position);
            // Name and photo are set only when the student reference is present.
            if (student.getId() != null) {
                holder.nameText.setText(student.getId().getName());
                ImageLoader.getInstance().displayImage("https://api.example/" + student.getId().getProfileimage(), holder.profileImage, imageOptions);
            }
            // Both branches set the text and the colour, so a recycled row never keeps the
            // previous student's status colour.
            if (student.isPresent()) {
                holder.statusText.setText(context.getResources().getString(R.string.PRESENT));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.colorlightgreen));
            } else {
                holder.statusText.setText(context.getResources().getString(R.string.ABSENT));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated without being attached to the parent, because RecyclerView attaches
        // them itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_v2_list_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView profileImage;
        private TextView nameText, statusText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
            statusText = itemView.findViewById(R.id.txtStatus);
        }
    }
}
