/*
 * Backs a RecyclerView that lists the teachers of a set of batches, where each row stands for one
 * batch but shows only that batch's teacher, with the profile image and name. A tap goes through
 * onTeacherRowClicked and notifyTeacherClicked to the registered Listener with the teacher's id
 * and the row position. refreshList stores one highlighted row and rebinds the list, and the
 * divider is hidden under the last row.
 */
package com.lorlavio.example.adapters.fingerprint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.FingerPrint.Batch;

import java.util.ArrayList;

public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherListViewHolder> {

    private DisplayImageOptions displayOptions;
    private Listener listener;
    /**
     * One entry per row, so a teacher who appears in two batches takes two rows.
     */
    private ArrayList<Batch> batches;
    private Context context;
    /**
     * -1 means no row is highlighted; only refreshList sets it.
     */
    private int selectedPosition;
    public interface Listener {
        void onTeacherClicked(String user, int position);
    }

    public TeacherAdapter(Context context, ArrayList<Batch> batchesData) {
        this.batches = batchesData;
        this.context = context;
        listener=null;
        selectedPosition=-1;
        // Reused for every row so teacher images are cached in memory and on disk and turned
        // according to their EXIF data.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * A tap is dropped when no listener is set.
     */
    private void notifyTeacherClicked(String userId, int position) {
        if (listener != null)
            listener.onTeacherClicked(userId,position);
    }

    /**
     * Resolves the tapped batch to its teacher's id, so a batch whose teacher is null throws a
     * NullPointerException here.
     */
    private void onTeacherRowClicked(int position, View v) {

          notifyTeacherClicked(batches.get(position).getTeacherId().getId() , position);

    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    /**
     * Saves the selection and rebinds all rows, so the previous row goes back to white.
     */
    public void refreshList(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setCustomObjectListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final TeacherListViewHolder holder, final int position) {

        // Recycled views may carry either divider state, so the last row hides it and every other
        // row restores it; with 4 batches only row 3 has no divider.
        if (position==batches.size()-1){
            if (holder.divider.getVisibility()==View.VISIBLE)
                holder.divider.setVisibility(View.GONE);
        }else {
            if (holder.divider.getVisibility()==View.GONE)
                holder.divider.setVisibility(View.VISIBLE);
        }

        // The image address is the fixed host followed by the batch teacher's profile image path.
        ImageLoader.getInstance().displayImage( "https://api2.sample-host.example/" + batches.get(position).getTeacherId().getProfileimage(), holder.profileImage, displayOptions);

        // Setting a colour in both branches clears any highlight left on a recycled view.
        if (selectedPosition == position) {
            holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.color_skipped_question));
        } else {
            holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

            holder.nameText.setText(batches.get(position).getTeacherId().getName());

            // The handler captures this bind's position and is replaced each time the row is
            // rebound.
            holder.parentLayout.setOnClickListener((View v)-> {
                    onTeacherRowClicked(position,v);
            });

    }

    @Override
    public TeacherAdapter.TeacherListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacherlistfingerprint, parent, false);

        return new TeacherAdapter.TeacherListViewHolder(view);
    }

    /**
     * Holds the views of one teacherlistfingerprint row, found once when the row is inflated; the
     * layout ids are named for a student card but hold the teacher here.
     */
    class TeacherListViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parentLayout;
        TextView nameText;
        View divider;
        CircleImageView profileImage;


        public TeacherListViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.seletedStudentCard);
            nameText = (TextView) itemView.findViewById(R.id.remove_student_name);
            divider=(View)itemView.findViewById(R.id.divider);
            profileImage = (CircleImageView) itemView.findViewById(R.id.studentProfileImage);

        }
    }

}
