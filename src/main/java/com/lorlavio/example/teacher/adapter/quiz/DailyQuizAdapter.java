/*
 * Shows one RecyclerView row per attempted test in the list passed to the constructor. Each row
 * has a 1-based index, the student's name and profile photo, a reformatted timestamp and a
 * percentage score. Its view button carries the bean as its tag, so the single click listener
 * shared by all rows can tell which result was tapped. The list is kept by reference, so later
 * changes to it appear only after the caller notifies the adapter.
 */
package com.lorlavio.example.teacher.adapter.quiz;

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

public class DailyQuizAdapter extends RecyclerView.Adapter<DailyQuizAdapter.QuestionMessageViewHolders> {

    private List<TestReportTeacherData.SummaryBean.AttemptedTestsBean> attemptedTests;
    private View.OnClickListener onClickListener;
    private DisplayImageOptions imageOptions;

    public DailyQuizAdapter(Context context, View.OnClickListener listener, List<TestReportTeacherData.SummaryBean.AttemptedTestsBean> attemptedTests) {
        this.onClickListener = listener;
        this.attemptedTests = attemptedTests;
        // Built once and reused for every row: loaded images are cached in memory and on disk, and
        // EXIF orientation is applied.
        this.imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so the list passed in must not be null.
        return this.attemptedTests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionMessageViewHolders holder, int position) {
        // Any exception while binding is printed and swallowed. Views not yet set when it happens
        // keep whatever this recycled holder showed before.
        try {
            TestReportTeacherData.SummaryBean.AttemptedTestsBean testsBean = this.attemptedTests.get(position);
            // Position is 0-based, so the first row reads #1.
            holder.numberText.setText("#" + (position + 1));
            // Every row gets the same listener; the tag set next is what tells the listener which
            // bean was clicked. Both are set again on each bind because holders are reused.
            holder.viewButton.setOnClickListener(this.onClickListener);
            holder.viewButton.setTag(testsBean);
            holder.studentNameText.setText(testsBean.getStudent_id().getName());

            // Parses the stored timestamp with an ISO-style pattern ending in a literal Z. It is
            // output as abbreviated month, day, a dash, 12-hour time and an AM/PM marker.
            String date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd-hh:mm aa", testsBean.getCreated_at());

            holder.dateText.setText("Taken at: " + date);
            // Ratio of scored to total marks, scaled to a percentage.
            double score = (testsBean.getMarks_scored() / testsBean.getTotal_marks()) * 100.0;
            // Only positive scores go through the formatter; anything else shows as a plain 0%.
            // The pattern keeps at most two decimals and drops trailing zeros, so 66.6666 shows as
            // 66.67% and 75.0 as 75%.
            if (score > 0.0) {
                holder.scoreText.setText(new DecimalFormat("##.##").format(score) + "%");
            } else {
                holder.scoreText.setText("0%");
            }
            // The stored profile image path is appended to the media host and loaded through the
            // shared loader singleton with this adapter's options.
            ImageLoader.getInstance().displayImage("https://media.example/" + testsBean.getStudent_id().getProfileimage(), holder.profileImage, this.imageOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_test_v2_row, parent, false);
        // These params replace the ones from inflation, so each row spans the full list width and
        // wraps its content height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new QuestionMessageViewHolders(view);
    }


    /**
     * Looks up the row's child views once per inflated row, so binding does not search the view
     * tree again.
     */
    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {

        private TextView numberText;
        private CircleImageView profileImage;
        private TextView studentNameText;
        private TextView dateText;
        private TextView scoreText;
        private TextView viewButton;

        public QuestionMessageViewHolders(View view) {
            super(view);
            this.numberText = view.findViewById(R.id.txtNumber);
            this.profileImage = view.findViewById(R.id.civProfileImage);
            this.studentNameText = view.findViewById(R.id.txtStudentName);
            this.dateText = view.findViewById(R.id.txtDate);
            this.scoreText = view.findViewById(R.id.txtScore);
            this.viewButton = view.findViewById(R.id.txtView);
        }
    }
}
