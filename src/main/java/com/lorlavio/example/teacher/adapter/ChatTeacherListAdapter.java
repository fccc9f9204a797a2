/*
 * Lists teachers with name, phone number, photo and a select icon. The icon reflects each
 * teacher's select flag. Taps on the icon go to the listener passed in, which finds the teacher
 * through the position stored in the icon's tag.
 */
package com.lorlavio.example.teacher.adapter;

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
import com.lorlavio.example.dao.FingerPrint.Teacher;

import java.util.ArrayList;

public class ChatTeacherListAdapter extends RecyclerView.Adapter<ChatTeacherListAdapter.MyViewHolder> {
    private Context context;
    /**
     * Must not be null; the select flags are read from these objects on each bind.
     */
    private ArrayList<Teacher> teachers;
    private View.OnClickListener clickListener;
    /**
     * Shared by all rows: memory and disk caching, with EXIF-based rotation.
     */
    private DisplayImageOptions imageOptions;

    public ChatTeacherListAdapter(Context context, ArrayList<Teacher> teachers, View.OnClickListener clickListener) {
        this.context = context;
        this.teachers = teachers;
        this.clickListener = clickListener;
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
            Teacher teacher = teachers.get(position);
            holder.nameText.setText(teacher.getName());
            holder.mobileText.setText(teacher.getPhone_number());
            ImageLoader.getInstance().displayImage("https://api.example/" + teacher.getProfileimage(), holder.profileImage, imageOptions);
            // A null select flag counts as unselected, since only Boolean.TRUE picks the round
            // select icon.
            holder.selectImage.setImageResource(Boolean.TRUE.equals(teacher.getSelect()) ? R.drawable.ic_round_select : R.drawable.ic_unselect);
            // The position is re-tagged on every bind because a recycled icon would otherwise
            // report the row it showed before. All rows share one listener, so the tag is the only
            // way to tell them apart.
            holder.selectImage.setTag(position);
            holder.selectImage.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_select_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView profileImage;
        private TextView nameText, mobileText;
        private ImageView selectImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
            mobileText = itemView.findViewById(R.id.txtMobileNumber);
            selectImage = itemView.findViewById(R.id.image);
        }
    }
}
