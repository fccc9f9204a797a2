/*
 * Lists students who have not yet submitted an assignment, using the same row layout as the
 * submitted list. Each row shows the student's name and profile picture with a fixed "Not
 * submitted yet" line. The view button is hidden, since there is no submission to open. The
 * constructor builds one set of image options for all rows, cached in memory and on disk with EXIF
 * orientation applied. onBindViewHolder hands each picture load to the Universal Image Loader
 * singleton.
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

import java.util.List;

public class AssignmentNotSubmittedStudentListAdaptor extends RecyclerView.Adapter<AssignmentNotSubmittedStudentListAdaptor.MyViewHolder> {
    private Context context;
    private List<Submitted.StudentId> students;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;

    public AssignmentNotSubmittedStudentListAdaptor(Context context, List<Submitted.StudentId> students, View.OnClickListener clickListener) {
        this.context = context;
        this.students = students;
        this.clickListener = clickListener;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list passed in, one row per student.
        return students.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            Submitted.StudentId student = students.get(position);
            holder.nameText.setText(student.getName());
            // The profile image path is appended to a fixed base address.
            ImageLoader.getInstance().displayImage("https://api.example/" + student.getProfileimage(), holder.profileImage, imageOptions);
            // The status line is fixed text here, where the submitted list shows a time.
            holder.submittedOnText.setText("Not submitted yet");
            // Hidden on every bind, so no row here shows the button, whatever state the layout
            // starts in.
            holder.viewButton.setVisibility(View.GONE);
        } catch (Exception e) {
            // Bind errors are printed, leaving the row partly filled.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_student_row, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Finds the same view ids as the submitted list's holder, since both inflate the same layout.
     */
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
