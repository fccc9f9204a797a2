/*
 * Lists the student's batches on the home screen. Each row shows the batch name, its teachers in
 * parentheses, a paid, private or free label from the payment type, and a rounded batch picture
 * loaded from the API host. The selected batch gets a border drawable and the others a white
 * background. All rows share the one click listener passed in. Each row carries its position and
 * batch as keyed tags so that listener can tell which row was tapped.
 */
package com.lorlavio.example.student.adapter.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.ClassStudentsData;

import java.util.List;

public class StudentBatchesHomeAdapter extends RecyclerView.Adapter<StudentBatchesHomeAdapter.ScheduledAdapterViewHolders> {

    /**
     * Image-loader settings are built once: memory and disk caching, and EXIF orientation is
     * honoured.
     */
    private DisplayImageOptions imageOptions;
    private Context context;
    private List<ClassStudentsData.BatchesBean> batches;
    private View.OnClickListener clickListener;

    public StudentBatchesHomeAdapter(Context context, View.OnClickListener clickListener, List<ClassStudentsData.BatchesBean> batches) {
        this.context = context;
        this.clickListener = clickListener;
        // The batch list is kept by reference, so a change to a batch's selected flag shows once
        // that row is bound again.
        this.batches = batches;

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    @Override
    public void onBindViewHolder(final @NonNull ScheduledAdapterViewHolders holder, @SuppressLint("RecyclerView") final int position) {
        try {
            ClassStudentsData.BatchesBean batch = batches.get(position);
            holder.batchNameView.setText(batch.getName());

            // Each teacher name is followed by a comma and a space, and the last two characters
            // are then cut off. For teachers A and B the string grows to "A, B, ", is trimmed to
            // "A, B" and is shown as " (A, B)". With no teachers the subject text is not set.
            String teachers = "";
            if (batch.getTeachers() != null) {
                for (ClassStudentsData.BatchesBean.TeachersBean teacher : batch.getTeachers()) {
                    teachers += teacher.getName() + ", ";
                }
            }
            if (!TextUtils.isEmpty(teachers)) {
                teachers = teachers.substring(0, teachers.length() - 2);
                holder.subjectView.setText(" (" + teachers + ")");
            }
            // Only the batch flagged as selected gets the border drawable; every other row gets a
            // plain white background.
            if (batch.isSelected()) {
                holder.containerLayout.setBackground(context.getResources().getDrawable(R.drawable.border_ll_select));
            } else {
                holder.containerLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // With no payments object the batch is shown as free, while ot and sub both map to the
            // same paid string.
            if (batch.getPayments() != null) {
                // unknown payment types leave the label unchanged
                switch (batch.getPayments().getType()) {
                    case "ot": {
                        holder.typeView.setText(context.getResources().getString(R.string.paid));
                        break;
                    }
                    case "sub": {
                        holder.typeView.setText(context.getResources().getString(R.string.paid));
                        break;
                    }
                    case "priv": {
                        holder.typeView.setText("Private");
                        break;
                    }
                    case "free": {
                        holder.typeView.setText(context.getResources().getString(R.string.Free));
                        break;
                    }
                }
            } else {
                holder.typeView.setText(context.getResources().getString(R.string.Free));
            }

            ImageLoader.getInstance().displayImage("https://api2.academy.example/" + batch.getPicture(), holder.batchImageView, imageOptions);


            // Rounds all four corners of the batch picture by the _5sdp dimension, in pixels.
            float mCornerSize = context.getResources().getDimension(R.dimen._5sdp);
            holder.batchImageView.setShapeAppearanceModel(holder.batchImageView.getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED,mCornerSize)
                    .build());
            // Keyed tags need resource ids as keys, so existing view ids are reused: the row
            // position under txt_teacher_name and the batch under txt_subject_parent. Whatever
            // reads these tags must use the same keys.
            holder.containerLayout.setTag(R.id.txt_teacher_name, position);
            holder.containerLayout.setTag(R.id.txt_subject_parent, batch);
            holder.containerLayout.setOnClickListener(clickListener);

        } catch (Exception e) {
            // An exception during binding is printed, and any later steps of that bind, including
            // the tags and click listener, are skipped.
            e.printStackTrace();
        }
    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_batch_home_list_row, parent, false);
        // Replaces the inflated params with full-width, wrap-content RecyclerView params.
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScheduledAdapterViewHolders rcv = new ScheduledAdapterViewHolders(layoutView);
        return rcv;
    }

    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {

        private TextView typeView;
        private LinearLayout containerLayout;
        private TextView batchNameView;
        private TextView subjectView;
        private ShapeableImageView batchImageView;

        public ScheduledAdapterViewHolders(View view) {
            super(view);
            typeView = (TextView) view.findViewById(R.id.txtType);
            subjectView = (TextView) view.findViewById(R.id.txtSubjectName);
            batchNameView = (TextView) view.findViewById(R.id.txtBatchName);
            batchImageView = (ShapeableImageView) view.findViewById(R.id.imvBatch);
            containerLayout = (LinearLayout) view.findViewById(R.id.llMain);
        }
    }


}
