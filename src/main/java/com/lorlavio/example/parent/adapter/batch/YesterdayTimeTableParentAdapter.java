/*
 * Shows the previous day's timetable entries as RecyclerView rows, each with a subject, a teacher
 * name, a 12-hour start time, a picture and an attendance button. Entries are read from the list
 * passed to the constructor, which also takes a date array and builds the image options shared by
 * all rows. onBindViewHolder formats the minutes-since-midnight time and queues the picture on the
 * shared ImageLoader. The button's anonymous listener computes a UTC timestamp one day before the
 * given date and starts ParentBasicActivity on attendance history, passing the batch id.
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

public class YesterdayTimeTableParentAdapter extends RecyclerView.Adapter<YesterdayTimeTableParentAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<BatchesResponseData.Yesterday> items;
    private DisplayImageOptions imageOptions;
    /**
     * Expected as year, zero-based month and day. Null or a length other than three makes the
     * click use the current date.
     */
    private int[] date;

    public YesterdayTimeTableParentAdapter(Context context, ArrayList<BatchesResponseData.Yesterday> input, int[] date) {
        this.items = input;
        this.context = context;
        // One options object is reused for every row. It enables the in-memory cache and
        // EXIF-based rotation.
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
        BatchesResponseData.Yesterday yesterday = items.get(position);
        Integer startTime;
        int hour;
        int minutes;
        startTime = yesterday.getTime();
        NumberFormat df = new DecimalFormat("00");
        // If the entry has no time, the NA string is displayed instead.
        if (startTime != null) {
            // Minutes since midnight are split with / 60 and % 60. For example, 870 gives hour 14
            // and minute 30, displayed as "2:30" pm. 750 gives "12:30" pm. 1440 gives "00:00" am.
            // 30 gives "0:30" am, since hours under 12 are used as they are.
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
        holder.subjectText.setText(yesterday.getName());
        // A null teacher object on the item would throw here, so each item is expected to have
        // one.
        holder.teacherText.setText(yesterday.getTeacherId().getName());
        ImageLoader.getInstance().displayImage("https://api2.schoolhost.example/" + yesterday.getPicture(), holder.photo, imageOptions);

        // Because a new listener is installed on each bind, a recycled holder's button always
        // refers to the current item.
        holder.attendanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeZone tz = TimeZone.getTimeZone("UTC");
                // Declaring df again is allowed here because onClick opens a new scope inside the
                // anonymous class. This df shadows the DecimalFormat named df outside it.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
                df.setTimeZone(tz);
                Calendar calendar = Calendar.getInstance();
                if (date != null && date.length == 3) {
                    // This sets only the date. The hour and minute come from the moment of the
                    // click.
                    calendar.set(date[0], date[1], date[2]);
                }
                // Subtracts one day. The first of a month becomes the last day of the previous
                // month, and the year changes when the month was January.
                calendar.add(Calendar.DATE, -1);
                // The result is formatted in UTC to minute precision. When the click happens close
                // to midnight, the day shown can differ from the local one.
                String nowAsISO = df.format(calendar.getTime());

                Intent intent = new Intent(v.getContext(), ParentBasicActivity.class);
                intent.putExtra("frag", EnumLabel.attendanceHistory);
                intent.putExtra("date", nowAsISO);
                intent.putExtra("parent_batch_id", yesterday.getId());
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_timetable_list_layout, parent, false);
        // The row is inflated against the parent without attaching it, since RecyclerView performs
        // the attach itself.
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView photo;
        private TextView subjectText, teacherText, timeText;
        private MaterialButton attendanceButton;

        public MyViewHolder(@NonNull View view) {
            super(view);
            photo = view.findViewById(R.id.time_table_image);
            subjectText = view.findViewById(R.id.txt_subject);
            teacherText = view.findViewById(R.id.txt_teacher_name);
            timeText = view.findViewById(R.id.time);
            attendanceButton = view.findViewById(R.id.take_attendance);
        }


    }
}
