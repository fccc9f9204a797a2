/*
 * Feeds a RecyclerView with one row per attendance Data item, showing a present/total count, a
 * labelled teacher name and the batch name. The adapter keeps the list it is given and reads it
 * directly, both for the item count and for each bind. onCreateViewHolder inflates a row,
 * MyViewHolder looks up its views once, and onBindViewHolder fills them for a given position.
 */
package com.lorlavio.example.student.adapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.userProfile.attendance.Data;

import java.util.ArrayList;

public class StudentProfileAttendanceTabAda extends RecyclerView.Adapter<StudentProfileAttendanceTabAda.MyViewHolder> {

    private Context context;
    private ArrayList<Data> items;

    public StudentProfileAttendanceTabAda(Context context, ArrayList<Data> list) {
        this.items = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Counts the list passed in at construction, so later changes to that list only show after
        // the RecyclerView is told to rebind.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final StudentProfileAttendanceTabAda.MyViewHolder holder, int position) {
        try {
            // Get current position item
            Data model = items.get(position);

            // Joins the two counts with a slash, so present 18 and total 20 give "18/20". A null
            // attendance or batch object throws, and the catch below stops the rest of this row's
            // binding.
            holder.attendance.setText(String.format("%s/%s",
                    model.getAttendance().getPresent(),
                    model.getAttendance().getTotal()));

            // The localised label is joined into the format string itself, so the teacher name
            // fills the single %s that follows ": ".
            holder.teacherName.setText(String.format(context.getResources().getString(R.string.Teacher_Name) + ": %s",
                    model.getBatch().getTeacher_name()));

            holder.batchName.setText(model.getBatch().getName());

            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                }
            });

        } catch (Exception e) {
            // Failures are only logged, and any view not yet set for this row keeps the text it
            // already had.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_profile_attendance_tab_adaptoe_layout, parent, false);

        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView attendance;
        private TextView teacherName;
        private TextView batchName;
        private LinearLayout parentLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // These ids must exist in the row layout inflated in onCreateViewHolder; if one is
            // missing, its field is null and binding throws into the catch.
            teacherName = itemView.findViewById(R.id.tvTeacherName);
            batchName = itemView.findViewById(R.id.tvBatchName);
            parentLayout = itemView.findViewById(R.id.llParent);
            attendance = itemView.findViewById(R.id.tvAttendance);
        }
    }
}
