/*
 * Lists the tests of a course lesson in a RecyclerView, each row showing the test name, its
 * question count and its rounded duration, plus start and result buttons. Both buttons carry the
 * test object as their tag and report to one shared listener, so the listener learns the test from
 * the tag and the action from which view was clicked.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.StoreDetailData;

import java.util.List;

public class TestsAdapter extends RecyclerView.Adapter<TestsAdapter.TestViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<StoreDetailData.CourseBean.LessonsBean.TestBean.IdsBean> tests;

    public TestsAdapter(Context context, View.OnClickListener clickListener, List<StoreDetailData.CourseBean.LessonsBean.TestBean.IdsBean> tests) {
        this.context = context;
        this.clickListener = clickListener;
        this.tests = tests;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list given to the constructor, which must be non-null.
        return tests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TestViewHolder holder, int position) {
        try {
            StoreDetailData.CourseBean.LessonsBean.TestBean.IdsBean test = tests.get(position);
            holder.nameText.setText(test.getName());
            // A missing question list counts as 0 rather than failing, so the row still shows "0
            // Questions".
            int questions = test.getQuestions() != null ? test.getQuestions().size() : 0;
            // The duration is rounded half up by Math.round, e.g. a total_time of 29.6 shows "30
            // Minutes" and 29.4 shows "29 Minutes". The two spaces in the text separate the count
            // from the time.
            holder.detailText.setText(questions + " Questions  " + Math.round(test.getTotal_time()) + " Minutes");
            // The same test object goes on both buttons, so the tag alone does not say which
            // button was pressed.
            holder.startButton.setTag(test);
            holder.resultButton.setTag(test);
            holder.startButton.setOnClickListener(clickListener);
            holder.resultButton.setOnClickListener(clickListener);
        } catch (Exception e) {
            // A binding failure is printed, and the recycled row may keep the previous test's text
            // and tags.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public TestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.course_test_row_student, parent, false);
        return new TestViewHolder(view);
    }

    /**
     * Holds the row's two labels and two MaterialButtons, found once when the holder is created.
     */
    public class TestViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, detailText;
        private MaterialButton startButton, resultButton;

        public TestViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtName);
            detailText = itemView.findViewById(R.id.txtDetails);
            startButton = itemView.findViewById(R.id.mbStart);
            resultButton = itemView.findViewById(R.id.mbView);
        }
    }
}
