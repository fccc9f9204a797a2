/*
 * Shows a student's attendance history, one row per record, with the batch name, the date and a
 * present or absent label.
 */
package com.lorlavio.example.student.adapter.batch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.dao.attendence.AttendenceData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class AttendanceStudentListAdapter extends RecyclerView.Adapter<AttendanceStudentListAdapter.MyViewHolder> {
    private Context context;
    private List<AttendenceData> attendance;

    public AttendanceStudentListAdapter(Context context, List<AttendenceData> attendance) {
        this.context = context;
        this.attendance = attendance;
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so it must not be null; its size is the row count.
        return attendance.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            AttendenceData item = attendance.get(position);
            holder.batchText.setText(item.getBatch_name());
            // The record's timestamp is parsed with the ISO-style pattern and shown as day, short
            // month name and year.
            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", item.getDate()));
            // Both branches set the text and the colour, because a recycled row would otherwise
            // keep the colour of its last record.
            if (item.isPresent()) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_attendance_history_list_layout, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Holds the three text views, looked up once per inflated row so that binding does not repeat
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView statusText, batchText, dateText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.isPresentTV);
            batchText = itemView.findViewById(R.id.subjectNameTv);
            dateText = itemView.findViewById(R.id.dateTv);
        }
    }
}
