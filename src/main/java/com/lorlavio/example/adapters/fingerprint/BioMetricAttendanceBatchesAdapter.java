/*
 * Backs a RecyclerView list of batches, where each row shows the batch picture loaded through
 * Universal Image Loader, a start time formatted from a count of minutes, the teacher's name and
 * the subject. The owner registers an OnAdaptoristener through setbatchobjectlistner to hear taps,
 * and each tap reports the batch id and row position through notifyBatchClicked. The highlight
 * moves only when refreshList is called, because a tap alone never changes selectedPosition, which
 * is the one piece of state shared between selection and binding.
 */
package com.lorlavio.example.adapters.fingerprint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.FingerPrint.Batch;

import java.util.ArrayList;

public class BioMetricAttendanceBatchesAdapter extends RecyclerView.Adapter<BioMetricAttendanceBatchesAdapter.BioMetricBatchViewHolder>{
    /**
     * Kept by reference as passed to the constructor, so the caller's later edits to this list
     * show up after a notify call.
     */
    private ArrayList<Batch> batches;
    private Context context;
    private BioMetricAttendanceBatchesAdapter.OnAdaptoristener listener;
    private DisplayImageOptions displayOptions;
    /**
     * Index of the highlighted row, or -1 for none; only refreshList changes it.
     */
    private int selectedPosition;
    public BioMetricAttendanceBatchesAdapter(Context context, ArrayList<Batch> batches) {
        this.batches = batches;
        this.context = context;
        listener = null;
        selectedPosition = -1;
        // Built once and reused for every row, so images are cached in memory and on disk and
        // turned according to their EXIF data.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Receives the tapped batch's id and its row position.
     */
    public interface OnAdaptoristener {
        void batch(String batch, int position);
    }

    /**
     * Splits a count of minutes into hours and minutes joined by a colon, so 615 gives 10 and 15,
     * which makes "10:15". Integer division drops any fraction, and a null time throws when it is
     * unboxed.
     */
    private String formatTime(Integer time){
        Integer hours = time/60;
        Integer minis = time%60;
        return hours+":"+minis;
    }

    /**
     * With no listener registered the tap is dropped.
     */
    public void notifyBatchClicked(String batch, int position) {
        if (listener != null)
            listener.batch(batch,position);
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    /**
     * Stores the new selection and rebinds every row, so the old row goes back to white and the
     * new one is tinted.
     */
    public void refreshList(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setbatchobjectlistner(BioMetricAttendanceBatchesAdapter.OnAdaptoristener listener) {
        this.listener = listener;
    }




    @Override
    public void onBindViewHolder(@NonNull final BioMetricBatchViewHolder holder, final int position) {

       // Any exception while binding, such as a batch whose teacher is null, is printed and
       // swallowed, which leaves the row partly filled instead of stopping the list.
       try {
           // Rows are recycled, so the divider is hidden on the last row and restored on all
           // others; with 3 batches, rows 0 and 1 show it and row 2 does not.
           if (position==batches.size()-1){
               if (holder.divider.getVisibility()==View.VISIBLE)
                   holder.divider.setVisibility(View.GONE);
           }else {
               if (holder.divider.getVisibility()==View.GONE)
                   holder.divider.setVisibility(View.VISIBLE);
           }

           // The image address is the fixed host followed by the batch's picture path.
           ImageLoader.getInstance().displayImage( "https://api2.sample-host.example/" + batches.get(position).getPicture(), holder.batchImage, displayOptions);
           holder.timeText.setText(formatTime(batches.get(position).getTime()));
           holder.teacherNameText.setText(batches.get(position).getTeacherId().getName());
           holder.subjectText.setText(batches.get(position).getSubject());

           // Both branches set a colour, so a recycled view never keeps a stale highlight.
           if (selectedPosition == position) {
               holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.color_skipped_question));
           } else {
               holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
           }

           // The click handler is replaced on every bind and captures this bind's position, which
           // stays current because refreshList rebinds all rows.
           holder.parentLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   notifyBatchClicked(batches.get(position).getId(), position);
               }
           });
       }catch (Exception e){
           e.printStackTrace();
       }

    }

    @NonNull
    @Override
    public BioMetricBatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bio_metric_atten_batches, parent, false);
        return new BioMetricBatchViewHolder(view);
    }

    class BioMetricBatchViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parentLayout;
        TextView timeText,teacherNameText,subjectText;
        View divider;
        CircleImageView batchImage;
        public BioMetricBatchViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parentTile);
            timeText = (TextView) itemView.findViewById(R.id.timeData);
            teacherNameText = (TextView) itemView.findViewById(R.id.teachName);
            subjectText = (TextView) itemView.findViewById(R.id.subjectName);
            divider=(View)itemView.findViewById(R.id.divider);
            batchImage = (CircleImageView) itemView.findViewById(R.id.batchesImg);
        }
    }
}
