/*
 * Lists test results in a RecyclerView, one row per TestResults, with batch name, test name, score
 * and attempt time. All rows' view-result buttons share the one click listener passed to the
 * constructor. Each button carries its TestResults as its tag, so the listener can find the tapped
 * result by calling getTag on the clicked view. Null entries in the list are skipped, and their
 * rows are left as they were.
 */
package com.lorlavio.example.student.adapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.userProfile.testresults.TestResults;
import com.lorlavio.example.utils.Util;

import java.util.ArrayList;

public class StudentProfileTestTabAda extends RecyclerView.Adapter<StudentProfileTestTabAda.MyViewHolder> {

    private Context context;
    private ArrayList<TestResults> items;
    /**
     * One listener instance serves every row; it receives the button view, not the position, so it
     * depends on the tag set in onBindViewHolder.
     */
    private View.OnClickListener clickListener;

    public StudentProfileTestTabAda(Context context, ArrayList<TestResults> list, View.OnClickListener clickListener) {
        this.items = list;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final StudentProfileTestTabAda.MyViewHolder holder, int position) {
        try {
            // Get current position item
            TestResults model = items.get(position);
            if (model != null) {
                // Without a test object, the batch name, test name and score are left unset, but
                // the time and the button are still bound.
                if (model.getTest_id() != null) {
                    if (model.getTest_id().getBatch_id() != null) {
                        holder.batchName.setText(String.format(context.getResources().getString(R.string.Batch) + ": %s",
                                model.getTest_id().getBatch_id().getName()));
                    }
                    holder.testName.setText(String.format(context.getResources().getString(R.string.test_name) + ": %s",
                            model.getTest_id().getName()));
                    // Prints marks scored over total marks, so 42 out of 50 shows as "42/50".
                    holder.score.setText(String.format("%s/%s",
                            model.getMarks_scored(),
                            model.getTotal_marks()));
                }
                // Reformats the stored timestamp to day, full month name and 12-hour time, without
                // any day suffix.
                holder.time.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "d MMMM hh:mm aa", model.getCreated_at()));

                holder.viewResultButton.setOnClickListener(clickListener);
                // The tag is replaced on every bind, so a recycled button points to the model of
                // the row it currently shows.
                holder.viewResultButton.setTag(model);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_profile_test_result_tab_adaptor_layout, parent, false);
        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView score;
        private TextView testName;
        private TextView time;
        private TextView batchName;
        private MaterialButton viewResultButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            score = itemView.findViewById(R.id.tvTestScore);
            testName = itemView.findViewById(R.id.tvTestName);
            time = itemView.findViewById(R.id.tvTestTime);
            batchName = itemView.findViewById(R.id.tvBatchName);
            viewResultButton = itemView.findViewById(R.id.btnTestViewResult);
        }
    }
}
