/*
 * Shows the blocked students of a batch with name, phone number and photo, each read from the
 * block record's nested student. The block icon on every row carries the whole block record as its
 * tag and reports taps to the caller's listener, which decides what happens. Photos load through
 * the shared image loader with options built once in the constructor.
 */
package com.lorlavio.example.teacher.adapter.batches;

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
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.BlockStudentData;

import java.util.List;

public class StudentBlockAdapter extends RecyclerView.Adapter<StudentBlockAdapter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<BlockStudentData.BlockedBean> students;
    private DisplayImageOptions imageOptions;

    public StudentBlockAdapter(Context context, View.OnClickListener clickListener, List<BlockStudentData.BlockedBean> students) {
        this.context = context;
        this.clickListener = clickListener;
        this.students = students;
        // Memory and disk caching plus EXIF orientation, shared by all rows.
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
            BlockStudentData.BlockedBean blocked = students.get(position);
            // The nested student may be absent; then the name, phone and photo views are not set
            // by this bind.
            if (blocked.getStudent_id() != null) {
                holder.nameText.setText(blocked.getStudent_id().getName());
                holder.mobileText.setText(blocked.getStudent_id().getPhone_number());
                ImageLoader.getInstance().displayImage("https://api.example/" + blocked.getStudent_id().getProfileimage(), holder.profileImage, imageOptions);
            }
            // The tag is the block record rather than the nested student, so the listener gets the
            // record and, through it, the student.
            holder.blockImage.setTag(blocked);
            holder.blockImage.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.free_student_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView profileImage;
        private TextView nameText, mobileText;
        private ImageView blockImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
            mobileText = itemView.findViewById(R.id.txtMobileNumber);
            blockImage = itemView.findViewById(R.id.imvBlock);
        }
    }
}
