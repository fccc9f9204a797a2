/*
 * Lists assignment submissions, one row per submission with the student's name and picture, the
 * submission time and a view button. onBindViewHolder reads the student from each submission and
 * reformats its creation timestamp for display. It also tags the view button with the submission,
 * so the caller's listener can open it. The row layout is the one the not-submitted list uses with
 * these views hidden, so this adapter makes them visible itself.
 */
package com.lorlavio.example.teacher.adapter.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.assignment.Submitted;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class AssignmentSubmittedStudentListAdaptor extends RecyclerView.Adapter<AssignmentSubmittedStudentListAdaptor.MyViewHolder> {
    private Context context;
    private List<Submitted> submissions;
    private View.OnClickListener clickListener;
    /**
     * Shared by all rows: cached in memory and on disk, with EXIF orientation applied.
     */
    private DisplayImageOptions imageOptions;

    public AssignmentSubmittedStudentListAdaptor(Context context, List<Submitted> submissions, View.OnClickListener clickListener) {
        this.context = context;
        this.submissions = submissions;
        this.clickListener = clickListener;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return submissions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            Submitted submitted = submissions.get(position);
            // The student on a submission may be null; name and picture are filled only when it is
            // present.
            if (submitted.getStudentId() != null) {
                holder.nameText.setText(submitted.getStudentId().getName());
                ImageLoader.getInstance().displayImage("https://api.example/" + submitted.getStudentId().getProfileimage(), holder.profileImage, imageOptions);
            }
            // Shown explicitly because this row layout is also used with the status line and
            // button hidden.
            holder.submittedOnText.setVisibility(View.VISIBLE);
            // The creation time is parsed as an ISO-8601 UTC timestamp with milliseconds. It is
            // shown as a two-digit day, a short month name and a 12-hour time with an AM or PM
            // marker, after "Submitted on ".
            holder.submittedOnText.setText("Submitted on " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", submitted.getCreatedAt()));
            holder.viewButton.setVisibility(View.VISIBLE);
            // The submission is stored under the R.id.mbView key, so the listener has to read it
            // with getTag(R.id.mbView), not plain getTag().
            holder.viewButton.setTag(R.id.mbView, submitted);
            holder.viewButton.setOnClickListener(clickListener);
        } catch (Exception e) {
            // Bind errors, including a timestamp that fails to reformat, are printed, and the row
            // keeps whatever was set before the failure.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_student_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView profileImage;
        private TextView nameText, submittedOnText;
        private MaterialButton viewButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
            submittedOnText = itemView.findViewById(R.id.txtSubmittedOn);
            viewButton = itemView.findViewById(R.id.mbView);
        }
    }
}
