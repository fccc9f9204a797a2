/*
 * Binds a list of Student objects to the rows of a search RecyclerView, showing name, phone
 * number, a profile image loaded through Universal Image Loader and one tag per batch name. The
 * caller owns both the list and a single click listener shared by every row's action area. Each
 * row's position is stored as that view's tag so the listener can tell which student was tapped.
 * The plus or minus icon follows each student's selection flag, so a row must be rebound before a
 * changed flag shows.
 */
package com.lorlavio.example.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.enroll.Student;

import java.util.ArrayList;
import java.util.List;

public class SearchStudentAdapter extends RecyclerView.Adapter<SearchStudentAdapter.MyViewHolder> {

    private ArrayList<Student> students;
    private View.OnClickListener clickListener;
    private Context context;
    private DisplayImageOptions options;

    public SearchStudentAdapter(ArrayList<Student> data, Context context, View.OnClickListener listener) {
        this.students = data;
        this.context = context;
        clickListener = listener;
        // One options object is built once and reused for every image request; it caches images in
        // memory and on disk and applies EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // create a new view
        View itemview = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_search_student_list, parent, false);
        return new MyViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            Student student = students.get(position);
            holder.nameView.setText(student.getName());
            holder.mobileView.setText(student.getPhone_number());
            if (student.getSelect())
                holder.checkIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_minus_red));
            else
                holder.checkIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_plus_green));
            // The position goes in the tag because one listener serves all rows; the listener
            // reads it back with getTag to find the student.
            holder.actionLayout.setTag(position);
            holder.actionLayout.setOnClickListener(clickListener);

            // The student's image path is appended to a fixed base URL, and the loader fetches it
            // asynchronously into the CircleImageView.
            ImageLoader.getInstance().displayImage("https://api2.learning-service.example/" + student.getProfileimage(), holder.profileImage, options);

            // Clearing first is needed because holders are recycled; without it, tags from a
            // previously bound student would remain and new ones would pile up.
            holder.batchTagsLayout.removeAllViews();
            if (student.getBatches() != null && student.getBatches().size() > 0) {
                addBatchTags(student.getBatches(), holder.batchTagsLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one TextView per batch name, in list order, each with small right and top margins from
     * the dimension resources so the tags wrap with gaps inside the flexbox.
     */
    private void addBatchTags(List<String> batches, FlexboxLayout layout) {
        try {
            for (String batch : batches) {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = (int) (context.getResources().getDimension(R.dimen._4sdp));
                params.topMargin = (int) (context.getResources().getDimension(R.dimen._4sdp));
                textView.setLayoutParams(params);
                int m = (int) context.getResources().getDimension(R.dimen._3sdp);
                textView.setPadding(m, m, m, m);
                textView.setBackgroundColor(context.getResources().getColor(R.color.material_purple300));
                textView.setTextSize((int) context.getResources().getDimension(R.dimen._3ssp));
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setText(batch);
                layout.addView(textView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // Reads the caller's list size directly, so the adapter must be notified after that list
        // changes.
        return students.size();
    }


    /**
     * Looks up a row's subviews once when the row is inflated, so later binds reuse them without
     * searching the view tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView mobileView;
        private CircleImageView profileImage;
        private ImageView checkIcon;
        private RelativeLayout actionLayout;
        private FlexboxLayout batchTagsLayout;

        private MyViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.txtName);
            actionLayout = view.findViewById(R.id.rel_new);
            mobileView = view.findViewById(R.id.txtMobileNumber);
            profileImage = view.findViewById(R.id.cvImage);
            checkIcon = view.findViewById(R.id.chBox);
            batchTagsLayout = view.findViewById(R.id.llBatchTag);
        }
    }
}
