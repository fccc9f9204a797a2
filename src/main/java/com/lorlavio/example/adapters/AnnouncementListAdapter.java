/*
 * Binds announcements to RecyclerView rows, one item per row, showing the text, a reformatted
 * creation date and, when a teacher object is present, the teacher's name and profile image loaded
 * with Universal Image Loader from a fixed base URL plus the stored image path. When built for a
 * teacher, each row also shows a more button and a checkbox. The checkbox writes its state back
 * into the announcement's select flag, so selection is kept in the data list rather than in
 * recycled views.
 */
package com.lorlavio.example.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.AnnouncementListResponseData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AnnouncementListAdapter extends RecyclerView.Adapter<AnnouncementListAdapter.MyViewHolder> {

    private List<AnnouncementListResponseData.Announcement> announcements;
    private Context context;
    private View.OnClickListener clickListener;
    private boolean isTeacher;
    /**
     * One display-options object shared by every row: images are cached in memory and on disk and
     * EXIF orientation is applied.
     */
    private DisplayImageOptions imageOptions;

    public AnnouncementListAdapter(Context context, List<AnnouncementListResponseData.Announcement> announcements, View.OnClickListener clickListener, boolean isTeacher) {
        this.context = context;
        this.announcements = announcements;
        this.clickListener = clickListener;
        this.isTeacher = isTeacher;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announcement_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            final AnnouncementListResponseData.Announcement announcement = announcements.get(position);
            holder.announcementText.setText(announcement.getAnnouncement());
            holder.dateText.setText(formatDate(announcement.getCreated_at()));
            if (announcement.getTeacherId() != null) {
                holder.nameText.setText(announcement.getTeacherId().getName());
                ImageLoader.getInstance().displayImage("https://api.example/" + announcement.getTeacherId().getProfileimage(), holder.profileImage, imageOptions);
            }
            if (isTeacher) {
                holder.llMore.setVisibility(View.VISIBLE);
                // The more button carries both the announcement and the holder as tags keyed by
                // two view ids, so the single shared click listener can recover both; the ids
                // serve here only as distinct keys.
                holder.llMore.setTag(R.id.txtDate, announcement);
                holder.llMore.setTag(R.id.txtAmount, holder);
                holder.llMore.setOnClickListener(clickListener);
                holder.selectBox.setVisibility(View.VISIBLE);
                // The old listener is cleared before setChecked, so restoring a recycled row's
                // checked state does not write into the announcement that was previously bound to
                // this holder.
                holder.selectBox.setOnCheckedChangeListener(null);
                holder.selectBox.setChecked(announcement.isSelect());
                holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        announcement.setSelect(isChecked);
                    }
                });
            } else {
                holder.llMore.setVisibility(View.GONE);
                holder.selectBox.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while binding is printed and the row is left partly filled rather than
            // breaking the list.
            e.printStackTrace();
        }
    }

    /**
     * Parses a UTC timestamp in the form year-month-day, T, hours:minutes:seconds.milliseconds and
     * a literal Z, then prints it in the device's default zone as day, three-letter month, year
     * and a 12-hour time with AM or PM. A null or unparsable value is shown unchanged, with null
     * shown as empty text.
     */
    private String formatDate(String createdAt) {
        try {
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            input.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new SimpleDateFormat("dd MMM yyyy, hh:mm aa", Locale.ENGLISH).format(input.parse(createdAt));
        } catch (Exception e) {
            return createdAt == null ? "" : createdAt;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are drawn until a list is supplied.
        return announcements == null ? 0 : announcements.size();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter; it looks up the six
     * row views once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, dateText, announcementText;
        public CircleImageView profileImage;
        public CheckBox selectBox;
        public LinearLayout llMore;

        public MyViewHolder(@NonNull View view) {
            super(view);
            nameText = view.findViewById(R.id.txtName);
            dateText = view.findViewById(R.id.txtDate);
            announcementText = view.findViewById(R.id.txtAnnouncement);
            profileImage = view.findViewById(R.id.cvImage);
            selectBox = view.findViewById(R.id.chBox);
            llMore = view.findViewById(R.id.llMore);
        }
    }
}
