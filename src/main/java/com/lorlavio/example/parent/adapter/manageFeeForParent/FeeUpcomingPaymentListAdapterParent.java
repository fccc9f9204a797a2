/*
 * Binds upcoming fee entries to rows of the shared fee-detail item layout for a RecyclerView. It
 * follows the same flow as the due-list adapter. The constructor keeps the caller's list and
 * context and builds image options once. onCreateViewHolder inflates a row and caches its views,
 * and onBindViewHolder fills the name, batch, amount and a profile image loaded from a fixed base
 * URL. The date view is filled by FeeDuePaymentListAdapter.showDueDays, which gets the stored
 * context and the entry's raw date string.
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
import com.lorlavio.example.adapters.FeeDuePaymentListAdapter;
import com.lorlavio.example.dao.parent_fee.Upcominglist;

import java.util.ArrayList;

public class FeeUpcomingPaymentListAdapterParent extends RecyclerView.Adapter<FeeUpcomingPaymentListAdapterParent.MyViewHolder> {
    /**
     * Reference to the caller's list rather than a copy, so the adapter must be notified after the
     * list changes.
     */
    private ArrayList<Upcominglist> upcomingList;
    private DisplayImageOptions options;
    /**
     * Stored only so the date can be rendered through showDueDays at bind time.
     */
    private Context context;
    @NonNull
    @Override
    public FeeUpcomingPaymentListAdapterParent.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView= LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_fee_detail_list,viewGroup,false);
        return new FeeUpcomingPaymentListAdapterParent.MyViewHolder(itemView);

    }

    public FeeUpcomingPaymentListAdapterParent(Context context, ArrayList<Upcominglist> upcomingList_item) {
        this.upcomingList = upcomingList_item;
        this.context=context;
        // One option set shared by all rows, with memory and disk caching and EXIF-based rotation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return upcomingList.size();

    }

    @Override
    public void onBindViewHolder(@NonNull FeeUpcomingPaymentListAdapterParent.MyViewHolder holder, int i) {
        // Position i ranges from 0 to getItemCount() minus one. getAmount must return non-null
        // because toString is called on it.
        Upcominglist upcominglist=upcomingList.get(i);

        holder.studentNameText.setText(upcominglist.getName());
        holder.subjectText.setText(upcominglist.getBatch());
        holder.feeText.setText(upcominglist.getAmount().toString());

        ImageLoader.getInstance().displayImage("https://api2.school-portal.example/"+upcominglist.getProfileimage(), holder.studentImage, options);

        FeeDuePaymentListAdapter.showDueDays(context, holder.dateText, upcominglist.getDate());

    }

    /**
     * Looks up the five row views once per inflated row, so binding a recycled row does no view
     * searches.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        private TextView dateText,subjectText,feeText,studentNameText;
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
