/*
 * Lists student results for a test, one row each, with the student's name, photo, the time the
 * test was taken and a percentage score. onCreateViewHolder inflates report_test_v2_student_row
 * and the holder caches its views once. onBindViewHolder fills them from the result at that
 * position. A shared click listener sits on each row's view text, and the result object is stored
 * as that view's tag so the listener can tell which result was tapped.
 */
package com.lorlavio.example.student.adapter.test;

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
import com.lorlavio.example.student.dao.test.TestReportStudentData;
import com.lorlavio.example.utils.Util;

import java.text.DecimalFormat;
import java.util.List;

public class ReportTestStudentAdapter extends RecyclerView.Adapter<ReportTestStudentAdapter.QuestionMessageViewHolders> {
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Held by reference, not copied.
     */
    private List<TestReportStudentData.ResultsBean> results;
    private DisplayImageOptions imageOptions;

    public ReportTestStudentAdapter(Context context, View.OnClickListener clickListener, List<TestReportStudentData.ResultsBean> resultList) {
        this.context = context;
        this.clickListener = clickListener;
        results = resultList;
        // Built once and reused for every student photo.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {

        return results.size();


    }

    @Override
    public void onBindViewHolder(@NonNull final QuestionMessageViewHolders holder, final int position) {
        try {
            final TestReportStudentData.ResultsBean result = results.get(position);
            holder.viewButton.setOnClickListener(clickListener);
            holder.viewButton.setTag(result);
            // The name comes from the nested student object.
            holder.studentNameView.setText(result.getStudent_id().getName());
            String date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd hh:mm aa", result.getCreated_at());
            // The label and the date are joined with no separator, so any spacing has to come from
            // the string resource.
            String s = context.getResources().getString(R.string.takenat) + date;
            holder.dateView.setText(s);
            // The cast applies to the quotient after the division, so the division runs in the
            // operands' own type; the result is then scaled to a percentage.
            double total = (double) (result.getMarks_scored() / result.getTotal_marks()) * 100;
            // Zero, negative and NaN values all land in the else branch, because any comparison
            // with NaN is false.
            if (total > 0) {
                // Prints at most two decimals and drops trailing zeros: 87.456 becomes "87.46" and
                // 90.0 becomes "90".
                DecimalFormat dft = new DecimalFormat("##.##");
                String score = dft.format(total);
                String s2 = score + "%";
                holder.scoreView.setText(s2);
            } else {
                String s2 = "0%";
                holder.scoreView.setText(s2);
            }

            // Each row loads its own student's image from the fixed host plus the stored path.
            ImageLoader.getInstance().displayImage("https://api.example/" + result.getStudent_id().getProfileimage(), holder.profileImage, imageOptions);
        } catch (Exception e) {
            // A failure is printed and swallowed, so the row may show partial or recycled values.
            e.printStackTrace();
        }

    }

    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the next line forces
        // full width and wrap-content height.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_test_v2_student_row, parent, false);
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new QuestionMessageViewHolders(layoutView);

    }

    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {
        /**
         * viewButton is a plain TextView that serves as the clickable view.
         */
        private TextView studentNameView, dateView, scoreView, viewButton;
        private CircleImageView profileImage;

        public QuestionMessageViewHolders(View itemView) {
            super(itemView);
            profileImage = (CircleImageView) itemView.findViewById(R.id.civProfileImage);
            studentNameView = (TextView) itemView.findViewById(R.id.txtStudentName);
            dateView = (TextView) itemView.findViewById(R.id.txtDate);
            scoreView = (TextView) itemView.findViewById(R.id.txtScore);
            viewButton = (TextView) itemView.findViewById(R.id.txtView);

        }
    }
}
