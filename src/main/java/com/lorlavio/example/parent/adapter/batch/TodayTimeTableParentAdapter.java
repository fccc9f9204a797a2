/*
 * Shows timetable entries for a parent as RecyclerView rows, each with a subject, a teacher name,
 * a 12-hour start time, a picture and an attendance button. Start times arrive as minutes since
 * midnight, and onBindViewHolder turns them into text. Pictures load through the shared Universal
 * Image Loader instance, using options built once in the constructor. The button opens
 * ParentBasicActivity on the attendance history screen, passing the batch id and a UTC timestamp
 * worked out from the date array given to the constructor.
 */
package com.lorlavio.example.parent.adapter.batch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.EnumLabel;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.BatchesResponseData;
import com.lorlavio.example.parent.view.activity.ParentBasicActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class TodayTimeTableParentAdapter extends RecyclerView.Adapter<TodayTimeTableParentAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<BatchesResponseData.Today> items;
    private DisplayImageOptions imageOptions;
    /**
     * The click handler reads this as year, zero-based month (the Calendar convention) and day. If
     * it is null or has any other length, the current date is used.
     */
    private int[] date;

    public TodayTimeTableParentAdapter(Context context,
                                       ArrayList<BatchesResponseData.Today> input, int[] date) {
        this.items = input;
        this.context = context;
        // These options are shared by every row. cacheInMemory keeps decoded bitmaps between
        // binds, and considerExifParams applies each photo's EXIF orientation.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
        this.date = date;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        BatchesResponseData.Today today = items.get(position);
        Integer startTime;
        startTime = today.getTime();
        // A null time means there is no start time, and the NA string is shown instead.
        if (startTime != null) {
            int hour;
            int minutes;
            // Pads minutes to two digits, so 5 prints as "05". The hour is never padded.
            NumberFormat df = new DecimalFormat("00");
            // Worked examples: 810 gives hour 13 and minute 30, shown as "1:30" plus the pm
            // string. 720 stays "12:00" pm. 1440 gives hour 24, shown as "00:00" am. 45 prints as
            // "0:45" am, because hours below 12 are printed unchanged.
            hour = startTime / 60;
            minutes = startTime % 60;
            if (hour >= 12) {
                if (hour == 24) {
                    holder.timeText.setText("00:" + df.format(minutes) + context.getResources().getString(R.string.am));
                } else if (hour == 12) {
                    holder.timeText.setText(hour + ":" + df.format(minutes) + context.getResources().getString(R.string.pm));
                } else {
                    holder.timeText.setText((hour - 12) + ":" + df.format(minutes) + context.getResources().getString(R.string.pm));
                }
            } else {
                holder.timeText.setText(hour + ":" + df.format(minutes) + context.getResources().getString(R.string.am));
            }
        } else {
            holder.timeText.setText(context.getResources().getString(R.string.NA));
        }
        holder.subjectText.setText(today.getName());
        // Each item must carry a non-null teacher object here.
        holder.teacherText.setText(today.getTeacherId().getName());
        ImageLoader.getInstance().displayImage("https://api2.schoolhost.example/" + today.getPicture(), holder.photo, imageOptions);

        // The listener is replaced on every bind, so a recycled holder's button always acts on the
        // item now at this position.
        holder.attendanceButton.setOnClickListener(v -> {
            TimeZone tz = TimeZone.getTimeZone("UTC");
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
            df.setTimeZone(tz);
            Calendar calendar = Calendar.getInstance();
            // Calendar.set(year, month, day) changes only the date fields. The hour and minute
            // stay those of the moment of the click.
            if (date != null && date.length == 3) {
                calendar.set(date[0], date[1], date[2]);
            }
            // Steps back one day before formatting. Day 1 of a month rolls to the last day of the
            // previous month, because add carries into the larger fields.
            calendar.add(Calendar.DATE, -1);
            // The time is printed in UTC. Near midnight, the date written can therefore differ
            // from the local calendar day.
            String nowAsISO = df.format(calendar.getTime());
            Intent intent = new Intent(v.getContext(), ParentBasicActivity.class);
            intent.putExtra("date", nowAsISO);
            intent.putExtra("frag", EnumLabel.attendanceHistory);
            intent.putExtra("parent_batch_id", today.getId());
            context.startActivity(intent);
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_timetable_list_layout, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView photo;
        private TextView subjectText, teacherText, timeText;
        private MaterialButton attendanceButton;

        private MyViewHolder(@NonNull View view) {
            super(view);
            photo = view.findViewById(R.id.time_table_image);
            subjectText = view.findViewById(R.id.txt_subject);
            teacherText = view.findViewById(R.id.txt_teacher_name);
            timeText = view.findViewById(R.id.time);
            attendanceButton = view.findViewById(R.id.take_attendance);
        }


    }
}
