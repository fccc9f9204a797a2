package com.lorlavio.example.parent.adapter.manageFeeForParent;

import android.annotation.SuppressLint;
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
import com.lorlavio.example.dao.parent_fee.Duelist;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class FeeDuePaymentListAdapterParent extends RecyclerView.Adapter<FeeDuePaymentListAdapterParent.MyViewHolder> {
    private ArrayList<Duelist> duelists;
    private DisplayImageOptions options;
    private Context context;
    @NonNull
    @Override
    public FeeDuePaymentListAdapterParent.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_fee_detail_list, viewGroup, false);
        return new FeeDuePaymentListAdapterParent.MyViewHolder(itemView);

    }

    public FeeDuePaymentListAdapterParent(Context context, ArrayList<Duelist> dueList_item) {
        this.duelists = dueList_item;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return duelists.size();

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull FeeDuePaymentListAdapterParent.MyViewHolder myViewHolderView, int i) {
        Duelist duelist = duelists.get(i);

        myViewHolderView.feeText.setText(duelist.getAmount().toString());
        myViewHolderView.studentNameText.setText(duelist.getName());
        myViewHolderView.subjectText.setText(duelist.getBatch());
        String dateStr = (duelist.getDate());

        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        curFormater.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date date1 = new Date();

            String date2Str = dateStr;
            java.util.Date date2 = curFormater.parse(date2Str);

            // Get msec from each, and subtract.
            long diff = date1.getTime() - date2.getTime();
            long diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            if (diff < 0 && diff % TimeUnit.DAYS.toMillis(1) != 0) {
                diffInDays--;
            }
            if (diffInDays == 0) {
                myViewHolderView.dateText.setText(R.string.Due_today);
                myViewHolderView.dateText.setTextColor(context.getResources().getColor(R.color.due_today_blue_color));

            } else if (diff > 0) {
                myViewHolderView.dateText.setText(context.getResources().getString(R.string.Over_due) + " " + diffInDays + " " + context.getResources().getString(R.string.days));
                myViewHolderView.dateText.setTextColor(context.getResources().getColor(R.color.colorRed));
            } else {
                myViewHolderView.dateText.setText(context.getResources().getString(R.string.Due_in) + " " + Math.abs(diffInDays) + " " + context.getResources().getString(R.string.days));
                myViewHolderView.dateText.setTextColor(context.getResources().getColor(R.color.due_in_green_color));
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        ImageLoader.getInstance().displayImage("https://api2.school-portal.example/" + duelist.getProfileimage(), myViewHolderView.studentImage, options);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText, subjectText, studentNameText, feeText;
        private ImageView studentImage;

        @SuppressLint("ResourceAsColor")
        public MyViewHolder(@NonNull View view) {
            super(view);

            dateText = view.findViewById(R.id.date);
            subjectText = view.findViewById(R.id.subject_name);
            feeText = view.findViewById(R.id.student_fee);
            studentNameText = view.findViewById(R.id.student_name);
            studentImage = view.findViewById(R.id.image_student);
        }
    }
}
