/*
 * Lists tests for a student and works out, per row, the labels and visibility of two buttons: a
 * results button and an attempt button. The row also shows the name, the unpublish time, the
 * attempts left and a free or paid label. Button state is decided by a chain of if-blocks in which
 * later blocks overwrite earlier ones, so their order decides the result. After binding, each
 * button's final label is stored in a keyed tag beside the test, and the one shared click listener
 * can read both.
 */
package com.lorlavio.example.student.adapter.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class QuizeTestAdapter extends RecyclerView.Adapter<QuizeTestAdapter.QuestionMessageViewHolders> {
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Held by reference; the caller's list is the data source.
     */
    private List<TestAllStudentData.TestsBean> tests;


    public QuizeTestAdapter(Context context, View.OnClickListener clickListener, List<TestAllStudentData.TestsBean> testList) {
        this.context = context;

        this.clickListener = clickListener;
        tests = testList;

        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {

        // An empty list gives no rows.
        return tests.size();


    }

    @Override
    public void onBindViewHolder(@NonNull final QuestionMessageViewHolders holder, final int position) {
        try {
            final TestAllStudentData.TestsBean test = tests.get(position);

            // Keyed tags, using resource ids as keys, let each button carry the test alongside the
            // label tag set at the end of binding.
            holder.resultsButton.setTag(R.id.txt_subject, test);
            holder.attemptButton.setTag(R.id.txt_subject_parent, test);

            holder.resultsButton.setOnClickListener(clickListener);
            holder.attemptButton.setOnClickListener(clickListener);

            holder.nameView.setText(test.getName());
            // The else branch hides the time again, so a recycled row does not show a stale date.
            if (test.getPublish_settings().isAuto_unpublish()) {
                holder.timeView.setVisibility(View.VISIBLE);
                String ss = "Available till " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", test.getPublish_settings().getUnpublish_at());

                holder.timeView.setText(ss);
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
            // An attempts limit of 0 means unlimited. Otherwise the count left is the limit minus
            // attempts used: a limit of 3 with 1 attempted shows "Attempts Left: 2".
            if (test.getPublish_settings().getAttempts() == 0) {
                holder.attemptView.setText("Attempts Left: " + "Unlimited");
            } else {
                String s1 = "Attempts Left: " + (test.getPublish_settings().getAttempts() - test.getAttempted());
                holder.attemptView.setText(s1);
            }


            // Codes "0" and "1" map to localized free and paid strings; any other type text, such
            // as "paid" or "Locked", is shown as it is.
            if (test.getPublish_settings().getType().equalsIgnoreCase("0")) {
                holder.typeView.setText(context.getResources().getString(R.string.free));
            } else if (test.getPublish_settings().getType().equalsIgnoreCase("1")) {
                holder.typeView.setText(context.getResources().getString(R.string.paid));
            } else {
                holder.typeView.setText(test.getPublish_settings().getType());
            }


            // Unlimited and never attempted: the results button is hidden and the attempt button
            // shows the attempt label.
            if (test.getPublish_settings().getAttempts() == 0) {
                holder.resultsButton.setVisibility(View.GONE);
                holder.attemptButton.setText(context.getResources().getString(R.string.attempt));
            }

            // Unlimited with at least one attempt: both buttons are shown.
            if (test.getAttempted() > 0 && test.getPublish_settings().getAttempts() == 0) {
                holder.resultsButton.setVisibility(View.VISIBLE);
                holder.resultsButton.setText(context.getResources().getString(R.string.viewresults));
                holder.attemptButton.setText(context.getResources().getString(R.string.attempt));
            }
            // Limited and never attempted: only the attempt button is shown.
            if (test.getAttempted() == 0 && test.getPublish_settings().getAttempts() > 0) {
                holder.resultsButton.setVisibility(View.GONE);
                holder.attemptButton.setText(context.getResources().getString(R.string.attempt));
            }
            // Limited with some attempts used: both buttons are shown, and this state stands when
            // attempted is above the limit.
            if (test.getAttempted() > 0 && test.getPublish_settings().getAttempts() > 0) {
                holder.resultsButton.setVisibility(View.VISIBLE);
                holder.resultsButton.setText(context.getResources().getString(R.string.viewresults));
                holder.attemptButton.setText(context.getResources().getString(R.string.attempt));
            }
            // The limit is used up, for example 2 of 2: the results button is hidden and the
            // attempt button itself becomes view results. The non-zero check keeps the unlimited,
            // never-attempted case out, since 0 equals 0.
            if ((test.getAttempted() == test.getPublish_settings().getAttempts())) {
                if (test.getPublish_settings().getAttempts() != 0) {
                    holder.resultsButton.setVisibility(View.GONE);
                    holder.attemptButton.setText(context.getResources().getString(R.string.viewresults));
                }
            }


            // Matches the type text "paid", not the code "1". Until the test is purchased, the
            // attempt button shows the price and overrides any attempt-based label set above.
            if (test.getPublish_settings().getType().equalsIgnoreCase("paid") && !test.isPurchased()) {
                String s = "Purchase for ₹" + test.getPublish_settings().getPrice();
                holder.attemptButton.setText(s);
                holder.resultsButton.setVisibility(View.GONE);
            }
            // A purchased paid test always offers attempt and hides results, even when attempts
            // are used up.
            if (test.getPublish_settings().getType().equalsIgnoreCase("paid") && test.isPurchased()) {
                holder.attemptButton.setText(context.getResources().getString(R.string.attempt));
                holder.resultsButton.setVisibility(View.GONE);
            }
            // A locked test asks the student to join the batch; a joined student falls through to
            // the block below.
            if (test.getPublish_settings().getType().equalsIgnoreCase("Locked") && !test.isJoin()) {
                holder.attemptButton.setText("Join the batch to unlock");
                holder.resultsButton.setVisibility(View.GONE);
            }


            // Joining overrides every label set above, including the paid and locked ones, and
            // reapplies the attempt rules. For example, joined with a limit of 3 and 3 attempted
            // hides results and turns the attempt button into view results.
            if (test.isJoin()) {
                holder.attemptButton.setText(context.getResources().getString(R.string.attempt));
                if (test.getAttempted() > 0 && test.getPublish_settings().getAttempts() > 0) {
                    if (test.getAttempted() == test.getPublish_settings().getAttempts() && test.getPublish_settings().getAttempts() != 0) {
                        holder.resultsButton.setVisibility(View.GONE);
                        holder.attemptButton.setText(context.getResources().getString(R.string.viewresults));
                    } else {
                        holder.resultsButton.setVisibility(View.VISIBLE);
                    }

                } else if (test.getAttempted() > 0 && test.getPublish_settings().getAttempts() == 0) {
                    holder.resultsButton.setVisibility(View.VISIBLE);
                    holder.resultsButton.setText(context.getResources().getString(R.string.viewresults));
                    holder.attemptButton.setText(context.getResources().getString(R.string.attempt));
                } else {
                    // No attempts yet: only the attempt button is shown.
                    holder.resultsButton.setVisibility(View.GONE);
                }
            }

            // Store the final button labels so the click listener can tell which action was chosen
            holder.resultsButton.setTag(R.id.txt_teacher_name, holder.resultsButton.getText().toString().trim());
            // Read after every override so the tags match what is on screen; the labels are
            // trimmed before storing.
            holder.attemptButton.setTag(R.id.tvTeacherName, holder.attemptButton.getText().toString().trim());


        } catch (Exception e) {
            // An exception, for example from missing publish settings, is printed and swallowed,
            // and the row keeps any state already set.
            e.printStackTrace();
        }

    }

    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the next line forces
        // full width and wrap-content height.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.testv2_student_list_row, parent, false);
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new QuestionMessageViewHolders(layoutView);

    }

    /**
     * Looks up its six views once per inflated row, and binding reuses them.
     */
    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {
        private TextView nameView, typeView, timeView, attemptView;
        private MaterialButton resultsButton, attemptButton;

        public QuestionMessageViewHolders(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txtTestName);
            typeView = (TextView) itemView.findViewById(R.id.txtType);
            timeView = (TextView) itemView.findViewById(R.id.txtTestTime);
            attemptView = (TextView) itemView.findViewById(R.id.txtTestAttempt);
            resultsButton = (MaterialButton) itemView.findViewById(R.id.mbButton1);
            attemptButton = (MaterialButton) itemView.findViewById(R.id.mbButton2);


        }
    }
}
