/*
 * Shows a list of students as tappable RecyclerView rows with name, phone number and profile
 * picture. Clicks are not handled here: the caller's listener is attached to each row's main
 * layout. The row's Student is stored as that layout's tag, so the listener can tell which student
 * was tapped. The list is kept by reference and read by position.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.enroll.Student;

import java.util.List;

public class UserStudentAdapter extends RecyclerView.Adapter<UserStudentAdapter.MyViewHolder> {
    private Context context;
    private List<Student> students;
    private View.OnClickListener clickListener;
    /**
     * Shared by all rows: images are cached in memory and on disk, and EXIF orientation is
     * applied.
     */
    private DisplayImageOptions imageOptions;

    public UserStudentAdapter(Context context, List<Student> students, View.OnClickListener clickListener) {
        this.context = context;
        this.students = students;
        this.clickListener = clickListener;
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
            Student student = students.get(position);
            holder.nameText.setText(student.getName());
            holder.mobileText.setText(student.getPhone_number());
            // The stored profile path is appended to a fixed base address to build the image URL.
            ImageLoader.getInstance().displayImage("https://api.example/" + student.getProfileimage(), holder.profileImage, imageOptions);
            // The tag is reset on each bind, so a recycled row's click reports its current student
            // rather than an earlier one.
            holder.mainLayout.setTag(student);
            holder.mainLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            // Exceptions during binding are printed and swallowed, leaving the row partly filled.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_report_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private CircleImageView profileImage;
        private TextView nameText, mobileText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMainLayout);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
            mobileText = itemView.findViewById(R.id.txtMobileNumber);
        }
    }
}
