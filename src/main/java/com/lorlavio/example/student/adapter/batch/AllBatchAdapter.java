/*
 * Lists batches a student can browse in a RecyclerView. Each row shows the batch name, its
 * picture, a comma-joined teacher list and a price label taken from the payment type. It also has
 * an action button whose text depends on enrollment, payment type and request state. The button
 * carries the batch as its tag and shares one click listener, so the listener reads the tag to
 * learn which batch was tapped.
 */
package com.lorlavio.example.student.adapter.batch;

import android.content.Context;
import android.text.TextUtils;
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
import com.lorlavio.example.student.dao.ClassStudentsData;

import java.util.List;

public class AllBatchAdapter extends RecyclerView.Adapter<AllBatchAdapter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<ClassStudentsData.BatchesBean> batches;
    /**
     * Built once and shared by every row: images are cached in memory and on disk, and EXIF
     * orientation is honoured.
     */
    private DisplayImageOptions imageOptions;

    public AllBatchAdapter(Context context, View.OnClickListener clickListener, List<ClassStudentsData.BatchesBean> batches) {
        this.context = context;
        this.clickListener = clickListener;
        this.batches = batches;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            ClassStudentsData.BatchesBean batch = batches.get(position);
            holder.batchNameText.setText(batch.getName());
            // The stored picture path is appended to the fixed API host to form the image address.
            ImageLoader.getInstance().displayImage("https://api.example/" + batch.getPicture(), holder.batchImage, imageOptions);

            String teachers = "";
            if (batch.getTeachers() != null) {
                for (ClassStudentsData.BatchesBean.TeachersBean teacher : batch.getTeachers()) {
                    // Each name is followed by a separator, so teachers A and B build "A, B, ".
                    teachers += teacher.getName() + ", ";
                }
            }
            if (!TextUtils.isEmpty(teachers)) {
                // Drops the trailing two characters, so "A, B, " becomes "A, B"; an empty string,
                // meaning no teachers, is left as it is.
                teachers = teachers.substring(0, teachers.length() - 2);
            }
            holder.teacherText.setText(teachers);

            // Missing payment info is treated as free and falls to the last branch below.
            String type = batch.getPayments() != null ? batch.getPayments().getType() : "free";
            // Matching ignores case; any value other than ot, sub or priv, including a null type,
            // shows the free label.
            if ("ot".equalsIgnoreCase(type) || "sub".equalsIgnoreCase(type)) {
                holder.typeText.setText(context.getResources().getString(R.string.paid));
            } else if ("priv".equalsIgnoreCase(type)) {
                holder.typeText.setText(context.getResources().getString(R.string.private_batch));
            } else {
                holder.typeText.setText(context.getResources().getString(R.string.Free));
            }

            // Enrollment takes priority over the payment type, so an enrolled paid batch still
            // shows Enrolled.
            if (batch.isEnrolled()) {
                holder.viewButton.setText(context.getResources().getString(R.string.Enrolled));
            } else if ("ot".equalsIgnoreCase(type) || "sub".equalsIgnoreCase(type)) {
                holder.viewButton.setText(context.getResources().getString(R.string.buy_now));
            } else if ("priv".equalsIgnoreCase(type)) {
                // For private batches the text shows whether a request has already been sent.
                holder.viewButton.setText(context.getResources().getString(batch.isRequested() ? R.string.requested : R.string.send_request));
            } else {
                holder.viewButton.setText(context.getResources().getString(R.string.enroll_now));
            }
            // The tag is set on every bind so a recycled button always points to its current
            // batch.
            holder.viewButton.setTag(batch);
            holder.viewButton.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_batch_student_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView batchImage;
        private TextView batchNameText, teacherText, typeText;
        private MaterialButton viewButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            batchImage = itemView.findViewById(R.id.imvBatch);
            batchNameText = itemView.findViewById(R.id.txtBatchName);
            teacherText = itemView.findViewById(R.id.txtTeacherName);
            typeText = itemView.findViewById(R.id.txtType);
            viewButton = itemView.findViewById(R.id.mbView);
        }
    }
}
