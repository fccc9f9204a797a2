/*
 * Lists per-question results of a submitted test, one row per answer from test_answer_result_row.
 * Each row shows a 1-based question label, the given answer or an NA text, the status string and
 * the marks. Data comes only from the answers list; the listener and activity handed to the
 * constructor are stored in fields.
 */
package com.lorlavio.example.student.adapter.test;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.test.SubmitTestData;

import java.util.List;

public class TestAnswerResultAdapter extends RecyclerView.Adapter<TestAnswerResultAdapter.AnswerViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<SubmitTestData.ResultBean.AnswersBean> answers;
    private Activity activity;

    public TestAnswerResultAdapter(Context context, View.OnClickListener clickListener, List<SubmitTestData.ResultBean.AnswersBean> answers, Activity activity) {
        this.context = context;
        this.clickListener = clickListener;
        this.answers = answers;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Rows follow the answers list, which must be non-null.
        return answers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerViewHolder holder, int position) {
        try {
            SubmitTestData.ResultBean.AnswersBean answer = answers.get(position);
            // The question_number resource takes the 1-based position as its format argument, e.g.
            // position 2 formats with 3.
            holder.questionText.setText(context.getResources().getString(R.string.question_number, position + 1));
            // A null or empty answer shows the NA resource text, so unanswered questions never
            // show a blank.
            holder.answerText.setText(TextUtils.isEmpty(answer.getAnswered()) ? context.getResources().getString(R.string.NA) : answer.getAnswered());
            holder.statusText.setText(answer.getStatus());
            // Marks are converted with String.valueOf, so whatever numeric value the bean holds is
            // shown as is, e.g. a negative value for a deduction.
            holder.marksText.setText(String.valueOf(answer.getMarks()));
        } catch (Exception e) {
            // On failure the exception is printed and the recycled row may keep old values.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.test_answer_result_row, parent, false);
        return new AnswerViewHolder(view);
    }

    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        private TextView questionText, answerText, statusText, marksText;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.txtQuestion);
            answerText = itemView.findViewById(R.id.txtAnswer);
            statusText = itemView.findViewById(R.id.txtStatus);
            marksText = itemView.findViewById(R.id.txtMarks);
        }
    }
}
