/*
 * Shows a list of teachers as RecyclerView rows with name, phone number and profile picture, and
 * opens the teacher report detail screen when a row is tapped. Unlike the student list, this
 * adapter handles clicks itself. Each bind attaches a new listener that captures that row's
 * Teacher and passes it on as the "TeacherData" extra. The intent is built with
 * Env.currentActivity as its source but launched through the adapter's context, and
 * Env.currentActivity is then passed to Util.startAct.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import android.content.Context;
import android.content.Intent;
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
import com.lorlavio.example.dao.FingerPrint.Teacher;
import com.lorlavio.example.teacher.views.activity.usermanagement.TeacherReportDetail;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class UserTeacherAdapter extends RecyclerView.Adapter<UserTeacherAdapter.MyViewHolder> {
    private Context context;
    private List<Teacher> teachers;
    /**
     * Shared by all rows: images are cached in memory and on disk, and EXIF orientation is
     * applied.
     */
    private DisplayImageOptions imageOptions;

    public UserTeacherAdapter(Context context, List<Teacher> teachers) {
        this.context = context;
        this.teachers = teachers;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            // Declared final so the anonymous listener below can capture it. A new listener is set
            // on each bind, so a recycled row opens its current teacher.
            final Teacher teacher = teachers.get(position);
            holder.nameText.setText(teacher.getName());
            holder.mobileText.setText(teacher.getPhone_number());
            // The stored profile path is appended to a fixed base address to form the image URL.
            ImageLoader.getInstance().displayImage("https://api.example/" + teacher.getProfileimage(), holder.profileImage, imageOptions);
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Env.currentActivity, TeacherReportDetail.class);
                    // Putting the object into an intent extra requires Teacher to be Serializable
                    // or Parcelable.
                    intent.putExtra("TeacherData", teacher);
                    context.startActivity(intent);
                    Util.startAct(Env.currentActivity);
                }
            });
        } catch (Exception e) {
            // Binding exceptions are printed and swallowed.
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
