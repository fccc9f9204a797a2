/*
 * Binds a list of due fee entries to rows of the shared fee-detail item layout in a RecyclerView.
 * The constructor keeps the caller's list and the context and builds one set of image options.
 * onCreateViewHolder inflates a row and caches its views in MyViewHolder, and onBindViewHolder
 * fills those views for one position. The date view is filled by
 * FeeDuePaymentListAdapter.showDueDays using the stored context, and the profile picture comes
 * through the shared ImageLoader singleton.
 */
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
import com.lorlavio.example.adapters.FeeDuePaymentListAdapter;
import com.lorlavio.example.dao.parent_fee.Duelist;

import java.util.ArrayList;

public class FeeDuePaymentListAdapterParent extends RecyclerView.Adapter<FeeDuePaymentListAdapterParent.MyViewHolder> {
    /**
     * Holds a reference to the caller's list, not a copy, so after the caller changes it the
     * adapter must be notified before rows refresh.
     */
    private ArrayList<Duelist> duelists;
    private DisplayImageOptions options;
    /**
     * Kept so onBindViewHolder can pass it to showDueDays.
     */
    private Context context;
    @NonNull
    @Override
    public FeeDuePaymentListAdapterParent.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself while the
        // parent still supplies the layout params.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_fee_detail_list, viewGroup, false);
        return new FeeDuePaymentListAdapterParent.MyViewHolder(itemView);

    }

    public FeeDuePaymentListAdapterParent(Context context, ArrayList<Duelist> dueList_item) {
        this.duelists = dueList_item;
        this.context = context;
        // Built once and reused for every row: images are cached in memory and on disk and rotated
        // to match their EXIF orientation.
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
        // Position i runs from 0 to getItemCount() minus one, so three entries bind positions 0, 1
        // and 2. The amount must be non-null because toString is called on it.
        Duelist duelist = duelists.get(i);

        myViewHolderView.feeText.setText(duelist.getAmount().toString());
        myViewHolderView.studentNameText.setText(duelist.getName());
        myViewHolderView.subjectText.setText(duelist.getBatch());
        FeeDuePaymentListAdapter.showDueDays(context, myViewHolderView.dateText, duelist.getDate());
        // The entry's profile image path is appended to a fixed server base URL before loading
        // into the row's image view.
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
