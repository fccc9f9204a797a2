/*
 * Binds a list of attendance records to RecyclerView rows, one row per record, showing the batch
 * name, a reformatted date and a present or absent label. The constructor stores the list
 * reference as it is, so later changes to that list appear only after the adapter is notified.
 * onCreateViewHolder inflates the row layout and MyViewHolder caches its three text views, which
 * onBindViewHolder then fills for each position.
 */
package com.lorlavio.example.parent.adapter.attendance;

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

import java.util.ArrayList;

public class SelectedStudentBatchAttendance extends RecyclerView.Adapter<SelectedStudentBatchAttendance.MyViewHolder> {

    private Context context;
    private ArrayList<AttendenceData> attendanceList;

    public SelectedStudentBatchAttendance(Context context, ArrayList<AttendenceData> attendanceList) {
        this.attendanceList = attendanceList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // This throws if the constructor was given a null list. An empty list shows no rows.
        return attendanceList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.subjectText.setText(attendanceList.get(i).getBatch_name());
        // The record's raw date string is passed to Util.changeDateFormatLocal along with two
        // patterns: an ISO-style one with a literal T and Z, and a day, short month, year one.
        // Whatever that call returns is shown unchanged.
        String date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", attendanceList.get(i).getDate());
        myViewHolder.dateText.setText(date);
        // Both branches set the text and the colour, so a recycled row that was red before never
        // keeps the wrong colour.
        if (attendanceList.get(i).isPresent()) {
            myViewHolder.statusText.setText(context.getResources().getString(R.string.PRESENT));
            myViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.colorlightgreen));
        } else {
            myViewHolder.statusText.setText(context.getResources().getString(R.string.ABSENT));
            myViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.colorRed));
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // lets the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_attendance_history_list_layout, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView statusText, subjectText, dateText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.isPresentTV);
            subjectText = itemView.findViewById(R.id.subjectNameTv);
            dateText = itemView.findViewById(R.id.dateTv);
        }
    }
}
