/*
 * Lists a student's test results as RecyclerView rows. Each row shows marks scored over total
 * marks, plus a button wired to the click listener given by the caller. The result object is
 * stored as the button's tag, so the shared listener reads the clicked view's tag to know which
 * result was chosen. A null list counts as zero rows.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.StudentReportData;

import java.text.DecimalFormat;
import java.util.List;

public class TestReportStudentAdapter extends RecyclerView.Adapter<TestReportStudentAdapter.MyViewHolder> {
    private Context context;
    private List<StudentReportData.DataBean.ReportBean.TestResultsBean> results;
    private View.OnClickListener clickListener;

    public TestReportStudentAdapter(Context context, List<StudentReportData.DataBean.ReportBean.TestResultsBean> results, View.OnClickListener clickListener) {
        this.context = context;
        this.results = results;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            StudentReportData.DataBean.ReportBean.TestResultsBean result = results.get(position);
            // The pattern drops trailing zeros and keeps at most two decimals. For example, 7.5
            // out of 10 prints as 7.5/10, and 7.456 prints as 7.46.
            DecimalFormat df = new DecimalFormat("##.##");
            holder.marksText.setText(context.getResources().getString(R.string.Scored) + ": " + df.format(result.getMarks_scored()) + "/" + df.format(result.getTotal_marks()));
            // Tag and listener are set on every bind, so a recycled button always points at the
            // current row's result.
            holder.resultButton.setTag(result);
            holder.resultButton.setOnClickListener(clickListener);
        } catch (Exception e) {
            // Binding exceptions are printed and swallowed.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_report_student_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView marksText;
        private MaterialButton resultButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            marksText = itemView.findViewById(R.id.txtMarks);
            resultButton = itemView.findViewById(R.id.mbViewResult);
        }
    }
}
