/*
 * Binds paid fee entries to rows of the shared fee-detail layout, showing the amount, name, batch,
 * profile image and a reformatted payment date. The constructor keeps the caller's list and builds
 * image options once. onCreateViewHolder inflates a row and caches its views, and onBindViewHolder
 * fills one row per position. Unlike the due and upcoming adapters, this one formats the date
 * itself. It reads the first ten characters of the entry's date as year-month-day and writes them
 * back as an English month abbreviation, day and year.
 */
package com.lorlavio.example.parent.adapter.manageFeeForParent;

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
import com.lorlavio.example.dao.parent_fee.Paidlist;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FeePaidPaymentListAdapterParent extends RecyclerView.Adapter<FeePaidPaymentListAdapterParent.MyViewHolder> {
    /**
     * Holds the caller's list by reference, so changes to it show only after the adapter is
     * notified.
     */
    private ArrayList<Paidlist> paidList;
    private DisplayImageOptions options;

    @NonNull
    @Override
    public FeePaidPaymentListAdapterParent.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView= LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_fee_detail_list,viewGroup,false);
        return new FeePaidPaymentListAdapterParent.MyViewHolder(itemView);

    }

    /**
     * The context argument is not stored, because binding here needs no context.
     */
    public FeePaidPaymentListAdapterParent(Context context, ArrayList<Paidlist> paidList_item) {
        this.paidList = paidList_item;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return paidList.size();

    }

    @Override
    public void onBindViewHolder(@NonNull FeePaidPaymentListAdapterParent.MyViewHolder holder, int i) {
        Paidlist paidlist=paidList.get(i);

        // The amount must be non-null since toString is called on it, and position i lies between
        // 0 and getItemCount() minus one.
        holder.feeText.setText(paidlist.getAmount().toString());
        holder.studentNameText.setText(paidlist.getName());
        holder.subjectText.setText(paidlist.getBatch());

        // Profile image path is appended to a fixed server base URL and loaded with the cached
        // options.
        ImageLoader.getInstance().displayImage("https://api2.school-portal.example/"+paidlist.getProfileimage(), holder.studentImage, options);

        String dateStr =paidlist.getDate();
        // Keeps only the leading yyyy-MM-dd part and drops any time portion. The string must have
        // at least ten characters, or substring throws.
        dateStr=dateStr.substring(0,10);

        // Output pattern with the English locale, so month 03 always prints as Mar whatever the
        // device language is.
        SimpleDateFormat curFormater = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

        // If the ten characters do not parse, the stack trace is printed and dateText is not set
        // during this bind.
        try {

            Date dateObj = inputFormat.parse(dateStr);
            String newDateStr = curFormater.format(dateObj);
            holder.dateText.setText( newDateStr);

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText,subjectText,studentNameText,feeText;
        private ImageView studentImage;

        public MyViewHolder(@NonNull View view) {
            super(view);

            dateText=view.findViewById(R.id.date);
            subjectText=view.findViewById(R.id.subject_name);
            feeText=view.findViewById(R.id.student_fee);
            studentNameText=view.findViewById(R.id.student_name);
            studentImage=view.findViewById(R.id.image_student);

        }
    }
}
