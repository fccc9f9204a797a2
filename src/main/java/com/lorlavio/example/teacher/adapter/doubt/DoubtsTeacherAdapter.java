/*
 * Shows a teacher's list of student doubts. Each row carries the student's name and profile
 * picture, the first update's remarks as the question text, the creation time and a count of
 * replies. Each row's checkbox writes straight into that doubt's select flag, so the list objects
 * themselves hold the current selection. Each row's view button carries the doubt as its tag and
 * fires the shared click listener.
 */
package com.lorlavio.example.teacher.adapter.doubt;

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
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class DoubtsTeacherAdapter extends RecyclerView.Adapter<DoubtsTeacherAdapter.DoubtViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<DoubtListData.DoubtsBean> doubts;
    /**
     * One set of image options is shared by every row: loaded pictures are cached in memory and on
     * disk, and EXIF orientation is applied.
     */
    private DisplayImageOptions imageOptions;

    public DoubtsTeacherAdapter(Context context, View.OnClickListener clickListener, List<DoubtListData.DoubtsBean> doubts) {
        this.context = context;
        this.clickListener = clickListener;
        this.doubts = doubts;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return doubts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DoubtViewHolder holder, int position) {
        try {
            final DoubtListData.DoubtsBean doubt = doubts.get(position);
            // When the doubt has no student record, the name and picture are not set on this bind.
            if (doubt.getStudent_id() != null) {
                holder.nameText.setText(doubt.getStudent_id().getName());
                // The profile image value is appended to a fixed server prefix to form the address
                // that the shared ImageLoader fetches.
                ImageLoader.getInstance().displayImage("https://api.example/" + doubt.getStudent_id().getProfileimage(), holder.profileImage, imageOptions);
            }
            // Entry 0 of the updates is the question itself, so its remarks become the row's
            // description. If there are no updates, the description is not set.
            if (doubt.getUpdates() != null && doubt.getUpdates().size() > 0)
                holder.remarksText.setText(doubt.getUpdates().get(0).getRemarks());
            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy hh:mm aa", doubt.getCreated_at()));
            // The reply count leaves out the question entry. For example, 3 updates show "2
            // Replies". An empty list gives max(-1, 0) = 0, and a null list also shows 0.
            holder.repliesText.setText((doubt.getUpdates() != null ? Math.max(doubt.getUpdates().size() - 1, 0) : 0) + " Replies");

            // The old listener is removed before setChecked. Otherwise, restoring this doubt's
            // state on a recycled checkbox would fire the previous doubt's listener and overwrite
            // that doubt's select flag.
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.selectBox.setChecked(doubt.isSelect());
            holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // The flag is written into the shared doubt object, so the selection survives
                    // scrolling and rebinding.
                    doubt.setSelect(checked);
                }
            });

            // The doubt is stored as the button's tag so the single shared listener can tell which
            // row was pressed.
            holder.viewButton.setTag(doubt);
            holder.viewButton.setOnClickListener(clickListener);
        } catch (Exception e) {
            // A failure anywhere in the bind is logged, and any fields not yet set keep their
            // recycled values.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public DoubtViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.doubts_teacher_row, parent, false);
        return new DoubtViewHolder(view);
    }

    public class DoubtViewHolder extends RecyclerView.ViewHolder {
        private ImageView profileImage;
        private TextView nameText, dateText, remarksText, repliesText;
        private CheckBox selectBox;
        private MaterialButton viewButton;

        public DoubtViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtStudentName);
            dateText = itemView.findViewById(R.id.txtDate);
            remarksText = itemView.findViewById(R.id.txtDescription);
            repliesText = itemView.findViewById(R.id.txtReplies);
            selectBox = itemView.findViewById(R.id.chBoxSelect);
            viewButton = itemView.findViewById(R.id.mbView);
        }
    }
}
