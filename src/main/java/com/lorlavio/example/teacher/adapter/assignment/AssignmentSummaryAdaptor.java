/*
 * Builds a teacher's timeline of an assignment: one card per update, followed by one extra row
 * holding a review button. Position 0 is always the assignment itself, and later cards show either
 * a teacher review with its remarks or a student submission. Each card lists its attachments in a
 * nested AssignmentAdaptorTeacher; that adapter and the review button share the click listener
 * passed in, so that listener must tell attachment cards and the button apart by view.
 */
package com.lorlavio.example.teacher.adapter.assignment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.assignment.Update;
import com.lorlavio.example.utils.Util;

import java.util.List;
import java.util.Locale;

public class AssignmentSummaryAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<Update> updates;
    /**
     * Preformatted text used as-is for the first student submission at position 1 instead of
     * formatting that update's date.
     */
    private String submittedOn;
    private String studentName;

    public AssignmentSummaryAdaptor(Context context, View.OnClickListener clickListener, List<Update> updates, String submittedOn, String studentName) {
        this.context = context;
        this.clickListener = clickListener;
        this.updates = updates;
        this.submittedOn = submittedOn;
        this.studentName = studentName;
    }

    /**
     * Reformats an ISO-style UTC timestamp as day, full month and 12-hour time, then replaces the
     * two-digit day with a number plus its suffix. For example, a reformatted "05 ..." gives d = 5
     * and becomes "5" + getDayOfMonthSuffix(5) + the rest; a null date gives an empty string and
     * any parsing failure gives the NA string.
     */
    private String getFormattedDate(String date) {
        try {
            if (date == null) {
                return "";
            }
            date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM hh:mm aa", date);
            int d = Integer.parseInt(date.substring(0, 2));
            date = String.format(Locale.ENGLISH, "%d%s%s", d, Util.getDayOfMonthSuffix(d), date.substring(2));
        } catch (Exception e) {
            e.printStackTrace();
            date = context.getResources().getString(R.string.NA);
        }
        return date;
    }

    private boolean isTeacherUpdate(Update update) {
        // Compared without case; an update with a null type counts as a student update.
        return update.getType() != null && update.getType().equalsIgnoreCase("teacher");
    }

    @Override
    public int getItemCount() {
        // One more than the updates, for the trailing review button row; with 3 updates there are
        // 4 rows and row 3 is the button.
        return updates.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, equal to updates.size(), uses view type 1; with no updates the
        // single row is the button.
        return position == updates.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder.getItemViewType() == 0) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                Update update = updates.get(position);
                // Holders are recycled, so the optional views are hidden first and shown again
                // only where an update needs them.
                myViewHolder.remarkLabel.setVisibility(View.GONE);
                myViewHolder.teacherRemarkText.setVisibility(View.GONE);
                myViewHolder.yourMarkLabel.setVisibility(View.GONE);
                myViewHolder.studentMarkText.setVisibility(View.GONE);
                myViewHolder.descriptionText.setVisibility(View.GONE);
                // The divider separates a card from the one above it, so the first card has none.
                myViewHolder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

                if (position == 0) {
                    // the first entry is the assignment itself
                    myViewHolder.dateText.setText(getFormattedDate(update.getDate()));
                    myViewHolder.instructionText.setText(context.getResources().getString(R.string.assignment_attachments));
                } else if (isTeacherUpdate(update)) {
                    myViewHolder.dateText.setText(getFormattedDate(update.getDate()));
                    myViewHolder.instructionText.setText("You reviewed the assignment");
                    if (!TextUtils.isEmpty(update.getRemarks())) {
                        myViewHolder.remarkLabel.setVisibility(View.VISIBLE);
                        myViewHolder.teacherRemarkText.setVisibility(View.VISIBLE);
                        myViewHolder.teacherRemarkText.setText(update.getRemarks());
                    }
                } else {
                    // Only position 1 uses submittedOn when it is non-empty; every later
                    // submission formats its own date.
                    myViewHolder.dateText.setText(position == 1 && !TextUtils.isEmpty(submittedOn) ? submittedOn : getFormattedDate(update.getDate()));
                    myViewHolder.instructionText.setText(studentName + " submitted the assignment");
                }

                // The nested list gets a flexbox layout so the attachment cards wrap across lines,
                // and it is hidden when there are none.
                if (update.getAttachments() != null && update.getAttachments().size() > 0) {
                    myViewHolder.submittedDocList.setVisibility(View.VISIBLE);
                    myViewHolder.submittedDocList.setLayoutManager(new FlexboxLayoutManager(context));
                    myViewHolder.submittedDocList.setAdapter(new AssignmentAdaptorTeacher(context, update.getAttachments(), clickListener));
                } else {
                    myViewHolder.submittedDocList.setVisibility(View.GONE);
                }
            } else {
                ReviewButtonViewHolder reviewButtonHolder = (ReviewButtonViewHolder) holder;
                // a review is due only after the student's latest submission
                if (updates.size() > 0 && !isTeacherUpdate(updates.get(updates.size() - 1))) {
                    reviewButtonHolder.reviewButton.setVisibility(View.VISIBLE);
                    reviewButtonHolder.reviewButton.setOnClickListener(clickListener);
                } else {
                    reviewButtonHolder.reviewButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 inflates an update card; any other value gives the review button row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_student_summary_card_layout, parent, false);
            return new MyViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_review_button_layout, parent, false);
        return new ReviewButtonViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText, instructionText, descriptionText, teacherRemarkText, remarkLabel, yourMarkLabel, studentMarkText;
        private RecyclerView submittedDocList;
        private View dividerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // This view is the divider toggled per position in onBindViewHolder.
            dividerView = itemView.findViewById(R.id.view21);
            dateText = itemView.findViewById(R.id.txtSubmittedDateTime);
            instructionText = itemView.findViewById(R.id.txtSubmittedDateTimeInstruction);
            descriptionText = itemView.findViewById(R.id.txtSubmittedAssinDescription);
            remarkLabel = itemView.findViewById(R.id.txtRemark);
            teacherRemarkText = itemView.findViewById(R.id.txtTeacherRemark);
            yourMarkLabel = itemView.findViewById(R.id.txtYourMark);
            studentMarkText = itemView.findViewById(R.id.txtStudentMark);
            submittedDocList = itemView.findViewById(R.id.rvSubmittedDoc);
        }
    }

    public class ReviewButtonViewHolder extends RecyclerView.ViewHolder {
        private MaterialButton reviewButton;

        public ReviewButtonViewHolder(View itemView) {
            super(itemView);
            reviewButton = itemView.findViewById(R.id.mbReview);
        }
    }
}
