/*
 * Shows one row per attempted test with the student's name, the time the test was taken, a
 * percentage score and the profile picture. RecyclerView calls onCreateViewHolder to inflate a row
 * and look up its views once, then calls onBindViewHolder to fill that row for each position.
 * Every row's view button shares one click listener, and the button's tag holds the attempt, so
 * the listener can tell which one was tapped. The image options are built once in the constructor
 * and reused for every image load.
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
import com.lorlavio.example.utils.Util;

import java.text.DecimalFormat;
import java.util.List;

public class ReportTestAdapter extends RecyclerView.Adapter<ReportTestAdapter.QuestionMessageViewHolders> {

    /**
     * Supplied by the caller and attached to the view button of every row.
     */
    private View.OnClickListener clickListener;
    private List<TestReportTeacherData.SummaryBean.AttemptedTestsBean> attemptedTests;
    private DisplayImageOptions displayOptions;

    public ReportTestAdapter(Context context, View.OnClickListener clickListener, List<TestReportTeacherData.SummaryBean.AttemptedTestsBean> attemptedTests) {
        this.clickListener = clickListener;
        this.attemptedTests = attemptedTests;
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return this.attemptedTests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionMessageViewHolders holder, int position) {
        try {
            TestReportTeacherData.SummaryBean.AttemptedTestsBean attemptedTest = this.attemptedTests.get(position);
            // The position starts at 0, so the first row shows "#1".
            holder.numberText.setText("#" + (position + 1));
            holder.viewButton.setOnClickListener(clickListener);
            // The shared listener reads this tag to find the attempt for the tapped row.
            holder.viewButton.setTag(attemptedTest);
            holder.studentNameText.setText(attemptedTest.getStudent_id().getName());
            // Turns the created_at string from the first pattern into the shorter second pattern
            // for display.
            String dateTime = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd-hh:mm aa", attemptedTest.getCreated_at());
            holder.dateText.setText("Taken at: " + dateTime);
            // The score is marks scored divided by total marks, times 100, so a result of 66.666…
            // is formatted by "##.##" as "66.67%" and 50.0 as "50%".
            double scored = attemptedTest.getMarks_scored() / attemptedTest.getTotal_marks() * 100.0;
            // Any value that is not above zero shows "0%", including NaN, because a comparison
            // with NaN is false.
            if (scored > 0) {
                holder.scoreText.setText(new DecimalFormat("##.##").format(scored) + "%");
            } else {
                holder.scoreText.setText("0%");
            }
            // The image path is a fixed base address plus the student's profile image value, and
            // it is cached in memory and on disk.
            ImageLoader.getInstance().displayImage("https://api.school-app.example/" + attemptedTest.getStudent_id().getProfileimage(), holder.profileImage, displayOptions);
        } catch (Exception e) {
            // Any failure in binding, such as a null student, is only printed, and the steps after
            // it are skipped for this row.
            e.printStackTrace();
        }
    }

    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View questionView;
        questionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_test_v2_row, parent, false);
        // These layout params replace the inflated ones, so every row fills the list's width and
        // is only as tall as its content.
        questionView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new QuestionMessageViewHolders(questionView);
    }

    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {
        private TextView numberText, studentNameText, dateText, scoreText, viewButton;
        private CircleImageView profileImage;

        public QuestionMessageViewHolders(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.txtNumber);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            studentNameText = itemView.findViewById(R.id.txtStudentName);
            dateText = itemView.findViewById(R.id.txtDate);
            scoreText = itemView.findViewById(R.id.txtScore);
            viewButton = itemView.findViewById(R.id.txtView);
        }
    }
}
