/*
 * Lists pending requests as rows: a request to join a batch, or a request to log in from a new
 * device. Each row shows the student's name, photo, a description, a time and a checkbox. Ticking
 * a box writes the state into that row's ActionsBean, so whoever owns the list can read the
 * selection back from the same list it passed in.
 */
package com.lorlavio.example.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.NotificationActionData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class ActionsListAdapter extends RecyclerView.Adapter<ActionsListAdapter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<NotificationActionData.ActionsBean> actions;
    /**
     * Built once and shared by all rows: images are cached in memory and on disk and rotated
     * according to their EXIF data.
     */
    private DisplayImageOptions imageOptions;

    public ActionsListAdapter(Context context, View.OnClickListener clickListener, List<NotificationActionData.ActionsBean> actions) {
        this.context = context;
        this.clickListener = clickListener;
        this.actions = actions;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return actions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            final NotificationActionData.ActionsBean action = actions.get(position);
            // A missing batch gives an empty name, so the join text still builds.
            String batchName = action.getBatch_id() != null ? action.getBatch_id().getName() : "";
            if (action.getStudent_id() != null) {
                holder.nameText.setText(action.getStudent_id().getName());
                ImageLoader.getInstance().displayImage("https://api.example/" + action.getStudent_id().getProfileimage(), holder.profileImage, imageOptions);
            }
            // Type 2 is the new-device login request; every other type is worded as a join
            // request.
            if (action.getType() == 2) {
                holder.descriptionText.setText("Requested to log in from a new device");
            } else {
                holder.descriptionText.setText("Requested to join " + batchName);
            }
            // Converts the server's ISO-style UTC timestamp into day, short month and 12-hour
            // time.
            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", action.getCreated_at()));

            // The listener is cleared before setChecked because a recycled holder still carries
            // the listener bound to its previous action, which would otherwise receive this row's
            // checked value.
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.selectBox.setChecked(action.isChecked());
            holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    action.setChecked(isChecked);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.action_list_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView profileImage;
        private TextView nameText, descriptionText, dateText;
        private CheckBox selectBox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
            descriptionText = itemView.findViewById(R.id.txtDescription);
            dateText = itemView.findViewById(R.id.txtDate);
            selectBox = itemView.findViewById(R.id.chkSelect);
        }
    }
}
