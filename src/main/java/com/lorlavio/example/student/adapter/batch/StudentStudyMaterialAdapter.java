/*
 * Lists batches on the student's study material screen: each row shows the batch name, its
 * teacher's name when one is given, and the batch picture loaded from the API host through the
 * shared ImageLoader.
 */
package com.lorlavio.example.student.adapter.batch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.BatchesResponseData;

import java.util.List;

public class StudentStudyMaterialAdapter extends RecyclerView.Adapter<StudentStudyMaterialAdapter.MyViewHolder> {
    private Context context;
    private List<BatchesResponseData.Today> batches;
    private DisplayImageOptions imageOptions;

    public StudentStudyMaterialAdapter(Context context, List<BatchesResponseData.Today> batches) {
        this.context = context;
        this.batches = batches;
        // Unlike the other lists in this package, images here are cached in memory only, not on
        // disk.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing, so the adapter can be created before
        // data arrives.
        return batches == null ? 0 : batches.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            BatchesResponseData.Today batch = batches.get(position);
            holder.subjectText.setText(batch.getName());
            // The teacher name is written only when a teacher object is present.
            if (batch.getTeacherId() != null) {
                holder.teacherText.setText(batch.getTeacherId().getName());
            }
            // The picture path is appended to the fixed API host and loaded with the options built
            // in the constructor.
            ImageLoader.getInstance().displayImage("https://api.example/" + batch.getPicture(), holder.pictureImage, imageOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_study_material_row, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Holds the row's image and two text views, looked up once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView pictureImage;
        private TextView subjectText, teacherText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            pictureImage = itemView.findViewById(R.id.imvPicture);
            subjectText = itemView.findViewById(R.id.txtSubjectName);
            teacherText = itemView.findViewById(R.id.txtTeacherName);
        }
    }
}
