package com.lorlavio.example.teacher.adapter.fee;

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
import com.lorlavio.example.teacher.dao.StudentData;

import java.util.List;

public class FeeStudentsAdapter extends RecyclerView.Adapter<FeeStudentsAdapter.StudentViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<StudentData.StudentsBean> students;
    private DisplayImageOptions imageOptions;

    public FeeStudentsAdapter(Context context, View.OnClickListener clickListener, List<StudentData.StudentsBean> students) {
        this.context = context;
        this.clickListener = clickListener;
        this.students = students;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public void onBindViewHolder(@NonNull StudentViewHolder holder, int position) {
        try {
            StudentData.StudentsBean student = students.get(position);
            holder.nameText.setText(student.getName());
            holder.mobileText.setText(student.getPhone_number());
            ImageLoader.getInstance().displayImage("https://api.example/" + student.getProfileimage(), holder.profileImage, imageOptions);
            holder.selectImage.setImageResource(student.isSelect() ? R.drawable.ic_round_select : R.drawable.ic_unselect);
            holder.selectImage.setTag(position);
            holder.selectImage.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_select_row, parent, false);
        return new StudentViewHolder(view);
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder {
        private ImageView profileImage, selectImage;
        private TextView nameText, mobileText;

        public StudentViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
            mobileText = itemView.findViewById(R.id.txtMobileNumber);
            selectImage = itemView.findViewById(R.id.image);
        }
    }
}
