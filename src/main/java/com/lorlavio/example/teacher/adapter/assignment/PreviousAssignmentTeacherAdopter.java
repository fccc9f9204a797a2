/*
 * Binds a list of assignment models to cards that show the name, the subject and a formatted date,
 * and lets a long press toggle each model's selection flag. The date line comes from
 * getSubmissionDateText, which subclasses override to change its label while still using
 * getFormattedDate. Both card buttons share one click listener supplied by the caller, and that
 * listener tells the buttons apart through tags stored under view-id keys. Selection lives on the
 * model, so each bind repaints the row from the model's own flag.
 */
package com.lorlavio.example.teacher.adapter.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.assignment.AssignmentListModel;
import com.lorlavio.example.utils.Util;

import java.util.List;
import java.util.Locale;

public class PreviousAssignmentTeacherAdopter extends RecyclerView.Adapter<PreviousAssignmentTeacherAdopter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<AssignmentListModel> assignments;

    public PreviousAssignmentTeacherAdopter(Context context, View.OnClickListener clickListener, List<AssignmentListModel> assignments) {
        this.context = context;
        this.clickListener = clickListener;
        this.assignments = assignments;
    }

    /**
     * Reformats an ISO-style UTC timestamp into day and full month name, then swaps the two-digit
     * day for a plain number with an ordinal suffix; any failure, including a null or unparsable
     * input, yields the NA string resource instead.
     */
    protected String getFormattedDate(String date) {
        try {
            date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM", date);
            // The day sits in the first two characters of the reformatted text, so parsing 05
            // gives 5 and the leading zero is dropped.
            int d = Integer.parseInt(date.substring(0, 2));
            // The rest of the string from index 2 keeps the space and month name that follow the
            // new day number.
            date = String.format(Locale.ENGLISH, "%d%s%s", d, Util.getDayOfMonthSuffix(d), date.substring(2));
        } catch (Exception e) {
            e.printStackTrace();
            date = context.getResources().getString(R.string.NA);
        }
        return date;
    }

    @Override
    public int getItemCount() {
        return assignments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        try {
            final AssignmentListModel model = assignments.get(position);
            holder.nameText.setText(model.getName());
            holder.subjectText.setText(model.getSubject());
            holder.submissionDateText.setText(getSubmissionDateText(model));
            // Tags are stored under view ids so the shared listener can read the whole model from
            // the view button and only the id from the option button.
            holder.viewButton.setTag(R.id.btnView, model);
            holder.viewButton.setOnClickListener(clickListener);
            holder.optionButton.setTag(R.id.imbOption, model.getId());
            holder.optionButton.setOnClickListener(clickListener);
            // Both branches of updateSelection set a background, so a recycled row never keeps the
            // previous row's highlight.
            updateSelection(holder.itemView, model.isSelect());
            // a long press marks the assignment for deletion
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Flips the flag on the list's own model object, so the state survives
                    // scrolling and rebinding; returning true consumes the long press so no click
                    // follows it.
                    model.setSelect(!model.isSelect());
                    updateSelection(holder.itemView, model.isSelect());
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default label for previous assignments; the date shown is the model's creation time.
     */
    protected String getSubmissionDateText(AssignmentListModel model) {
        return String.format("Created on: %s", getFormattedDate(model.getCreatedAt()));
    }

    private void updateSelection(View view, boolean selected) {
        if (selected) {
            view.setBackground(context.getResources().getDrawable(R.drawable.border_ll_select));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_card_layout, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, subjectText, submissionDateText;
        private ImageButton optionButton;
        private MaterialButton viewButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            optionButton = itemView.findViewById(R.id.imbOption);
            nameText = itemView.findViewById(R.id.txtAssignmentName);
            subjectText = itemView.findViewById(R.id.txtSubjectName);
            submissionDateText = itemView.findViewById(R.id.txtSubmissionDate);
            viewButton = itemView.findViewById(R.id.btnView);
        }
    }
}
