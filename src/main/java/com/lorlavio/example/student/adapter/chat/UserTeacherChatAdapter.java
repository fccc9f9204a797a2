/*
 * Lists teachers as tappable rows, each showing a teacher's name. RecyclerView asks getItemCount
 * for the row count, inflates rows in onCreateViewHolder and fills them in onBindViewHolder.
 * Binding stores the TeachersBean as the row layout's tag and attaches the shared click listener,
 * so the listener finds the tapped teacher by reading the clicked view's tag.
 */
package com.lorlavio.example.student.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.TeacherData;

import java.util.List;

public class UserTeacherChatAdapter extends RecyclerView.Adapter<UserTeacherChatAdapter.MyViewHolder> {
    private Context context;
    /**
     * The list is kept by reference, so after changing it the owner must call the adapter's notify
     * methods. A null list makes getItemCount throw.
     */
    private List<TeacherData.TeachersBean> teachers;
    private View.OnClickListener clickListener;

    public UserTeacherChatAdapter(Context context, List<TeacherData.TeachersBean> teachers, View.OnClickListener clickListener) {
        this.context = context;
        this.teachers = teachers;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            TeacherData.TeachersBean teacher = teachers.get(position);
            holder.nameText.setText(teacher.getName());
            holder.mainLayout.setTag(teacher);
            holder.mainLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_teacher_chat_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private TextView nameText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMain);
            nameText = itemView.findViewById(R.id.txtName);
        }
    }
}
