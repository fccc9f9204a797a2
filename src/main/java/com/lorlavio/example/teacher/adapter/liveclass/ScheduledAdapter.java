/*
 * Lists scheduled live classes in live_class_teacher_row, each with title, teacher name, scheduled
 * time, thumbnail, selection checkbox and View, Edit and Go live buttons. All three buttons share
 * one click listener and carry the class object as their tag, so the caller tells them apart by
 * view id and gets the class from getTag(). The goLive flag, fixed at construction, picks whether
 * View or Go live is shown; the public constructor passes false and subclasses pass true through
 * the protected one. Checkbox state is stored on the class object itself, so it survives
 * recycling.
 */
package com.lorlavio.example.teacher.adapter.liveclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.LiveClassData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class ScheduledAdapter extends RecyclerView.Adapter<ScheduledAdapter.LiveClassViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<LiveClassData.ScheduledBean> liveClasses;
    private DisplayImageOptions imageOptions;
    /**
     * Fixed for the adapter's lifetime; every bind derives both buttons' visibility from it.
     */
    private boolean goLive;

    public ScheduledAdapter(Context context, View.OnClickListener clickListener, List<LiveClassData.ScheduledBean> liveClasses) {
        // The public constructor always gives the "View" variant.
        this(context, clickListener, liveClasses, false);
    }

    // goLive: the row offers "Go live" instead of "View" (upcoming classes)
    protected ScheduledAdapter(Context context, View.OnClickListener clickListener, List<LiveClassData.ScheduledBean> liveClasses, boolean goLive) {
        this.goLive = goLive;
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
            final LiveClassData.ScheduledBean liveClass = liveClasses.get(position);
            holder.titleText.setText(liveClass.getName());
            // Teacher and time may each be absent from a record, so each is guarded separately
            // before it is read.
            if (liveClass.getTeacher_id() != null)
                holder.teacherText.setText(liveClass.getTeacher_id().getName());
            if (liveClass.getTime() != null)
                holder.timeText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", liveClass.getTime().getScheduled_time()));
            ImageLoader.getInstance().displayImage("https://api.example/" + liveClass.getThumbnail(), holder.thumbnailImage, imageOptions);

            // The listener is cleared first because the holder may be recycled; setChecked would
            // otherwise fire a listener bound to another class and overwrite its select flag.
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.selectBox.setChecked(liveClass.isSelect());
            holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    liveClass.setSelect(checked);
                }
            });

            // Exactly one of View and Go live is visible per row, while Edit is never hidden here.
            holder.viewButton.setVisibility(goLive ? View.GONE : View.VISIBLE);
            holder.goLiveButton.setVisibility(goLive ? View.VISIBLE : View.GONE);
            // Tags are set on all three buttons, visible or not, so whichever one is showing hands
            // the listener the current class.
            holder.viewButton.setTag(liveClass);
            holder.editButton.setTag(liveClass);
            holder.goLiveButton.setTag(liveClass);
            holder.viewButton.setOnClickListener(clickListener);
            holder.editButton.setOnClickListener(clickListener);
            holder.goLiveButton.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public LiveClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_class_teacher_row, parent, false);
        return new LiveClassViewHolder(view);
    }

    public class LiveClassViewHolder extends RecyclerView.ViewHolder {
        private CheckBox selectBox;
        private ImageView thumbnailImage;
        private TextView titleText, teacherText, timeText;
        private MaterialButton viewButton, editButton, goLiveButton;

        public LiveClassViewHolder(View itemView) {
            super(itemView);
            selectBox = itemView.findViewById(R.id.chBoxSelect);
            thumbnailImage = itemView.findViewById(R.id.imvThumbnail);
            titleText = itemView.findViewById(R.id.txtTitle);
            teacherText = itemView.findViewById(R.id.txtTeacherName);
            timeText = itemView.findViewById(R.id.txtTime);
            viewButton = itemView.findViewById(R.id.mbView);
            editButton = itemView.findViewById(R.id.mbEdit);
            goLiveButton = itemView.findViewById(R.id.mbGoLive);
        }
    }
}
