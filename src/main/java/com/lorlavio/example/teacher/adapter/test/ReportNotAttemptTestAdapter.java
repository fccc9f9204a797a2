/*
 * Lists the students who did not attempt a test, one RecyclerView row each, numbered from 1 by
 * list position. Each row shows the student's name and a profile picture. The picture is loaded by
 * the Universal Image Loader from a fixed server prefix plus the stored image path, using options
 * built once in the constructor. The row layout also holds a view link, which binding hides on
 * every row.
 */
package com.lorlavio.example.teacher.adapter.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.TestReportTeacherData;

import java.util.List;

public class ReportNotAttemptTestAdapter extends RecyclerView.Adapter<ReportNotAttemptTestAdapter.QuestionMessageViewHolders> {
    private List<TestReportTeacherData.SummaryBean.NotAttemptedStudentsBean> notAttemptedStudents;
    /**
     * Shared by every row's image load: cached in memory and on disk, with EXIF data considered
     * when decoding.
     */
    private DisplayImageOptions displayOptions;

    public ReportNotAttemptTestAdapter(Context context, View.OnClickListener listener,
                                       List<TestReportTeacherData.SummaryBean.NotAttemptedStudentsBean> notAttemptedStudents) {
        this.notAttemptedStudents = notAttemptedStudents;
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // The list is held as passed and must be non-null.
        return notAttemptedStudents.size();
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionMessageViewHolders holder, int position) {
        try {
            TestReportTeacherData.SummaryBean.NotAttemptedStudentsBean rowListItem = notAttemptedStudents.get(position);
            // The number comes from the adapter position, not the bean, so position 0 shows #1 and
            // position 4 shows #5. Inserting a row renumbers the rows after it once they are bound
            // again.
            holder.numberText.setText("#" + (position + 1));
            // Hidden on every bind, so no row in this list shows the view link.
            holder.viewText.setVisibility(View.GONE);
            holder.studentNameText.setText(rowListItem.getName());
            // The profile image path is joined to the server prefix with no separator, and the
            // picture is loaded into the circular image view.
            ImageLoader.getInstance().displayImage("https://api.tutorapp.example/" + rowListItem.getProfileimage(), holder.profileImage, displayOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows fill the list's width and wrap their height; attaching is left to the RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_test_v2_row, parent, false);
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new QuestionMessageViewHolders(layoutView);
    }

    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {
        private TextView numberText;
        private CircleImageView profileImage;
        private TextView studentNameText;
        private TextView viewText;

        public QuestionMessageViewHolders(View view) {
            super(view);
            numberText = (TextView) view.findViewById(R.id.txtNumber);
            profileImage = (CircleImageView) view.findViewById(R.id.civProfileImage);
            studentNameText = (TextView) view.findViewById(R.id.txtStudentName);
            TextView dateText = (TextView) view.findViewById(R.id.txtDate);
            TextView scoreText = (TextView) view.findViewById(R.id.txtScore);
            viewText = (TextView) view.findViewById(R.id.txtView);
        }
    }
}
