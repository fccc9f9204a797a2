/*
 * Shows one row per test result with the student's name, the raw score as scored over total, the
 * time the test was taken and the profile picture. RecyclerView calls onCreateViewHolder to
 * inflate a row and keep its views, then onBindViewHolder fills them for each position. Each row's
 * view button carries its result as a tag and shares one click listener, so the caller finds the
 * chosen result from the tag. The stored context supplies the string resources for the labels.
 */
package com.lorlavio.example.teacher.adapter.test;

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
import com.lorlavio.example.teacher.dao.TestResultData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class TestResultAdapter extends RecyclerView.Adapter<TestResultAdapter.QuestionMessageViewHolders> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<TestResultData.TestresultsBean> results;
    private DisplayImageOptions displayOptions;

    public TestResultAdapter(Context context, View.OnClickListener clickListener, List<TestResultData.TestresultsBean> results) {
        this.context = context;
        this.clickListener = clickListener;
        this.results = results;
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return this.results.size();
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionMessageViewHolders holder, int position) {
        try {
            TestResultData.TestresultsBean result = this.results.get(position);
            // The shared listener gets the result for the tapped row from this tag.
            holder.viewButton.setTag(result);
            holder.viewButton.setOnClickListener(clickListener);
            // A result with no student shows an empty name instead of throwing.
            holder.studentNameText.setText(result.getStudent_id() != null ? result.getStudent_id().getName() : "");
            // The score is shown raw, not as a percentage, for example "Scored: 7/10" when the
            // scored label reads "Scored".
            holder.scoreText.setText(context.getResources().getString(R.string.Scored) + ": " + result.getMarks_scored() + "/" + result.getTotal_marks());
            holder.dateText.setText(context.getResources().getString(R.string.Taken_on) + ": " +
                    Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", result.getCreated_at()));
            // With no student, null is passed as the image address instead of a path built from a
            // missing student.
            ImageLoader.getInstance().displayImage(result.getStudent_id() != null ? "https://api.school-app.example/" + result.getStudent_id().getProfileimage() : null, holder.profileImage, displayOptions);
        } catch (Exception e) {
            // Failures are printed, and the fields after the failing step keep whatever they held
            // before.
            e.printStackTrace();
        }
    }

    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View questionView;
        questionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_test_row, parent, false);
        // Forces full width and content height on every row, whatever the inflated params were.
        questionView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new QuestionMessageViewHolders(questionView);
    }

    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {
        private TextView studentNameText, dateText, scoreText;
        private MaterialButton viewButton;
        private CircleImageView profileImage;

        public QuestionMessageViewHolders(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            studentNameText = itemView.findViewById(R.id.txtStudentName);
            dateText = itemView.findViewById(R.id.txtDate);
            scoreText = itemView.findViewById(R.id.txtScore);
            viewButton = itemView.findViewById(R.id.mbView);
        }
    }
}
