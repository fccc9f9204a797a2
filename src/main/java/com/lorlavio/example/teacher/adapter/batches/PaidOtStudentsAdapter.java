/*
 * Binds student records to rows with name, phone number, profile photo and an icon for whether the
 * student is selected. Photos load asynchronously through the Universal Image Loader singleton,
 * using options built once per adapter. Taps on each row's action area go to the caller's listener
 * with the student object as the view tag, and the icon reflects isSelect on the next bind.
 */
package com.lorlavio.example.teacher.adapter.batches;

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
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.StudentData;

import java.util.List;

public class PaidOtStudentsAdapter extends RecyclerView.Adapter<PaidOtStudentsAdapter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<StudentData.StudentsBean> students;
    private DisplayImageOptions imageOptions;

    public PaidOtStudentsAdapter(Context context, View.OnClickListener clickListener, List<StudentData.StudentsBean> students) {
        this.context = context;
        this.clickListener = clickListener;
        this.students = students;
        // Built once and reused for every row: images are cached in memory and on disk, and EXIF
        // orientation is applied.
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
            StudentData.StudentsBean student = students.get(position);
            holder.nameText.setText(student.getName());
            holder.mobileText.setText(student.getPhone_number());
            // The student's photo path is appended to a fixed base address, and the loader puts
            // the image into the view when it arrives.
            ImageLoader.getInstance().displayImage("https://api.example/" + student.getProfileimage(), holder.profileImage, imageOptions);
            // students in the batch show a check, the others a plus to give access
            holder.checkImage.setImageResource(student.isSelect() ? R.drawable.ic_green_check : R.drawable.ic_plus_green);
            // The whole student object travels as the tag, so the listener can read and change its
            // selection flag directly.
            holder.actionLayout.setTag(student);
            holder.actionLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_student_list, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout actionLayout;
        private CircleImageView profileImage;
        private TextView nameText, mobileText;
        private ImageView checkImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            actionLayout = itemView.findViewById(R.id.rel_new);
            profileImage = itemView.findViewById(R.id.cvImage);
            nameText = itemView.findViewById(R.id.txtName);
            mobileText = itemView.findViewById(R.id.txtMobileNumber);
            checkImage = itemView.findViewById(R.id.chBox);
        }
    }
}
