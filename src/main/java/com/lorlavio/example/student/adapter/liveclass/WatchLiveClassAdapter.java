/*
 * Lists live classes as rows with a thumbnail, title, teacher, time and action buttons. The mode
 * is chosen at construction: the default is for classes that can be joined, and upcoming is for
 * scheduled ones. Each bind picks which time field to format and which of the Join and Buy buttons
 * to show. It then tags both buttons with the class so that one shared click listener can tell
 * which class was tapped.
 */
package com.lorlavio.example.student.adapter.liveclass;

import android.content.Context;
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
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.WatchLiveClassData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class WatchLiveClassAdapter extends RecyclerView.Adapter<WatchLiveClassAdapter.LiveClassViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<WatchLiveClassData.ScheduledBean> liveClasses;
    /**
     * Built once per adapter and reused by every row: images are cached in memory and on disk, and
     * EXIF orientation is applied.
     */
    private DisplayImageOptions imageOptions;
    private boolean upcoming;

    public WatchLiveClassAdapter(Context context, View.OnClickListener clickListener, List<WatchLiveClassData.ScheduledBean> liveClasses) {
        this(context, clickListener, liveClasses, false);
    }

    // upcoming: the class has not started, so show the scheduled time and no "Join"
    protected WatchLiveClassAdapter(Context context, View.OnClickListener clickListener, List<WatchLiveClassData.ScheduledBean> liveClasses, boolean upcoming) {
        this.upcoming = upcoming;
        this.context = context;
        this.clickListener = clickListener;
        this.liveClasses = liveClasses;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return liveClasses.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LiveClassViewHolder holder, int position) {
        try {
            WatchLiveClassData.ScheduledBean liveClass = liveClasses.get(position);
            holder.titleText.setText(liveClass.getName());
            if (liveClass.getTeacher_id() != null)
                holder.teacherText.setText(liveClass.getTeacher_id().getName());
            // The time is reformatted from the input pattern to day, short month, 12-hour time and
            // AM/PM. Upcoming rows use the scheduled time and the others use the start time.
            // Without a time object the view is left untouched.
            if (liveClass.getTime() != null)
                holder.timeText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", upcoming ? liveClass.getTime().getScheduled_time() : liveClass.getTime().getStart_time()));
            // The thumbnail path is appended to a fixed server prefix and loaded into the image
            // view by the shared ImageLoader.
            ImageLoader.getInstance().displayImage("https://api.example/" + liveClass.getThumbnail(), holder.thumbnailImage, imageOptions);

            // Watch is hidden in both modes. After that there are three cases. An upcoming row
            // shows only Buy, and only if the class is locked. A joinable locked row shows only
            // Buy. A joinable unlocked row shows only Join.
            holder.watchButton.setVisibility(View.GONE);
            if (upcoming) {
                holder.joinButton.setVisibility(View.GONE);
                holder.buyButton.setVisibility(liveClass.isLocked() ? View.VISIBLE : View.GONE);
            } else if (liveClass.isLocked()) {
                holder.joinButton.setVisibility(View.GONE);
                holder.buyButton.setVisibility(View.VISIBLE);
            } else {
                holder.joinButton.setVisibility(View.VISIBLE);
                holder.buyButton.setVisibility(View.GONE);
            }
            // Both buttons carry the same class as their tag and share one listener, so the
            // listener can tell Join from Buy only by the clicked view itself.
            holder.joinButton.setTag(liveClass);
            holder.buyButton.setTag(liveClass);
            holder.joinButton.setOnClickListener(clickListener);
            holder.buyButton.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public LiveClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_class_student_row, parent, false);
        return new LiveClassViewHolder(view);
    }

    public class LiveClassViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailImage;
        private TextView titleText, teacherText, timeText;
        private MaterialButton joinButton, watchButton, buyButton;

        public LiveClassViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnailImage = itemView.findViewById(R.id.imvThumbnail);
            titleText = itemView.findViewById(R.id.txtTitle);
            teacherText = itemView.findViewById(R.id.txtTeacherName);
            timeText = itemView.findViewById(R.id.txtTime);
            joinButton = itemView.findViewById(R.id.mbJoin);
            watchButton = itemView.findViewById(R.id.mbWatch);
            buyButton = itemView.findViewById(R.id.mbBuyNow);
        }
    }
}
