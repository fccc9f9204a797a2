/*
 * RecyclerView adapter that shows an assignment's history as a timeline of updates, followed by
 * one action-button row. Each update row is bound from its place in the list (header, latest, or
 * in between) and from whether it came from the teacher. Rows that show attachments get a nested
 * flex list. The latest row edits the shared attachments list through an
 * EditAssignmentAdaptorStudent, which is kept so updateAttachmentList can refresh it. The row
 * callbacks and the review button all report to the one click listener passed in.
 */
package com.lorlavio.example.student.adapter.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.assignment.AssignmentAdaptorTeacher;
import com.lorlavio.example.teacher.dao.assignment.Attachment;
import com.lorlavio.example.teacher.dao.assignment.Update;
import com.lorlavio.example.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Positions 0 to updates.size()-1 are update rows of view type 0. Position updates.size() is the
 * review-button row of view type 1.
 */
public class AssignmentStudentSummaryAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private View.OnClickListener clickListener;
    private List<Update> updates;
    private Context context;
    private String title;
    /**
     * A total of 0 means the assignment has no marks, and the mark line stays hidden.
     */
    private int totalMarks;
    private int obtainedMarks;
    private EditAssignmentAdaptorStudent editAdaptor;
    private ArrayList<Attachment> attachments;

    public AssignmentStudentSummaryAdaptor(Context context, View.OnClickListener clickListener, List<Update> updates, ArrayList<Attachment> attachments, String title, int totalMarks, int obtainedMarks) {
        this.clickListener = clickListener;
        this.updates = updates;
        this.title = title;
        this.context = context;
        this.totalMarks = totalMarks;
        this.obtainedMarks = obtainedMarks;
        this.attachments = attachments;
    }

    /**
     * Converts a timestamp such as "...T14:30:00.000Z" to "dd MMMM hh:mm aa" and then puts an
     * ordinal on the day. For example, "05 March 02:30 PM" parses d = 5 and becomes "5" plus
     * Util.getDayOfMonthSuffix(5) plus " March 02:30 PM". A null date gives an empty string; any
     * parse failure gives the NA string.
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

    @Override
    public int getItemCount() {
        // The extra item is the review-button row. With an empty updates list, only that row
        // exists.
        return updates.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int x = 0;
        if (position == updates.size())
            x = 1;
        return x;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            switch (holder.getItemViewType()) {
                case 0:
                    MyViewHolder myViewHolder = (MyViewHolder) holder;
                    Update update = updates.get(position);
                    boolean status = false;
                    // Rows are recycled, so every optional view and the text colour are reset here
                    // before the branches below show only what this row needs.
                    myViewHolder.remarkLabel.setVisibility(View.GONE);
                    myViewHolder.teacherRemarkText.setVisibility(View.GONE);
                    myViewHolder.yourMarkLabel.setVisibility(View.GONE);
                    myViewHolder.studentMarkText.setVisibility(View.GONE);
                    myViewHolder.instructionText.setTextColor(context.getResources().getColor(R.color.material_black));
                    // Position 0 is the header: the assignment title and an attachments label.
                    // When there is only one update, this branch still wins over the "latest"
                    // branch below, but the attachment list further down uses the editable adapter
                    // because position 0 also equals size-1.
                    if (position == 0) {
                        myViewHolder.dateText.setText(title);
                        myViewHolder.dividerView.setVisibility(View.GONE);
                        myViewHolder.instructionText.setText(context.getResources().getString(R.string.assignment_attachments));
                    } else if (position == updates.size() - 1) {
                        if (myViewHolder.dividerView.getVisibility() == View.GONE) {
                            myViewHolder.dividerView.setVisibility(View.VISIBLE);
                        }
                        if (update.getType().equalsIgnoreCase("teacher")) {
                            // When the teacher has replied, the row shows that the work is
                            // checked, with remarks and, if marks are set, "obtained/total", for
                            // example "7/10". status = true hides the attachment list.
                            status = true;
                            myViewHolder.dateText.setText(getFormattedDate(update.getDate()));
                            myViewHolder.instructionText.setText(context.getResources().getString(R.string.your_assignment_is_checked));
                            myViewHolder.instructionText.setTextColor(context.getResources().getColor(R.color.text_color_green));
                            myViewHolder.remarkLabel.setVisibility(View.VISIBLE);
                            myViewHolder.teacherRemarkText.setVisibility(View.VISIBLE);
                            if (update.getRemarks() != null) {
                                myViewHolder.teacherRemarkText.setText(update.getRemarks());
                            }
                            if (totalMarks != 0) {
                                myViewHolder.yourMarkLabel.setVisibility(View.VISIBLE);
                                myViewHolder.studentMarkText.setVisibility(View.VISIBLE);
                                myViewHolder.studentMarkText.setText(String.format("%d/%d", obtainedMarks, totalMarks));
                            }
                        } else {
                            myViewHolder.dateText.setText(context.getResources().getString(R.string.now));
                            // A first attachment with id "New" means a draft that has not been
                            // sent. With exactly two updates (header plus draft) this is the first
                            // submission, so the row prompts to submit; otherwise it prompts to
                            // re-submit.
                            if (update.getAttachments().size() > 0 && update.getAttachments().get(0).getId().equalsIgnoreCase("New")) {
                                if (updates.size() == 2) {
                                    myViewHolder.instructionText.setText(context.getResources().getString(R.string.submit_the_assignment));
                                } else {
                                    myViewHolder.instructionText.setText(context.getResources().getString(R.string.re_submit_the_assignment));
                                }
                            } else {
                                // The latest entry is the student's own sent submission, so it is
                                // waiting for the teacher and its attachment list is hidden.
                                myViewHolder.instructionText.setText(context.getResources().getString(R.string.your_assignment_is_to_be_checked));
                                status = true;
                            }
                        }

                    } else {
                        myViewHolder.dateText.setText(getFormattedDate(update.getDate()));
                        // A teacher entry in the middle of the history is a returned submission:
                        // red text and the teacher's remarks, with the attachments listed below.
                        if (update.getType().equalsIgnoreCase("teacher")) {
                            myViewHolder.instructionText.setText(context.getResources().getString(R.string.your_assignment_needs_attention));
                            myViewHolder.instructionText.setTextColor(context.getResources().getColor(R.color.text_color_red));
                            myViewHolder.remarkLabel.setVisibility(View.VISIBLE);
                            myViewHolder.teacherRemarkText.setVisibility(View.VISIBLE);
                            if (update.getRemarks() != null) {
                                myViewHolder.teacherRemarkText.setText(update.getRemarks());
                            }
                        } else {
                            myViewHolder.instructionText.setText(context.getResources().getString(R.string.you_submitted_the_assignment));
                        }
                    }
                    // status is true only for a checked latest entry or one still awaiting
                    // checking. All other rows list attachments.
                    if (status) {
                        myViewHolder.submittedDocList.setVisibility(View.GONE);
                    } else {

                        myViewHolder.submittedDocList.setVisibility(View.VISIBLE);
                        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
                        myViewHolder.submittedDocList.setLayoutManager(layoutManager);
                        if (position == updates.size() - 1) {
                            // The latest row edits the constructor's attachments list rather than
                            // the update's own attachments. The adapter is kept so
                            // updateAttachmentList can refresh it after the caller changes that
                            // list.
                            editAdaptor = new EditAssignmentAdaptorStudent(context, attachments, clickListener);
                            myViewHolder.submittedDocList.setAdapter(editAdaptor);
                        } else {
                            AssignmentAdaptorTeacher adaptorTeacher = new AssignmentAdaptorTeacher(context, update.getAttachments(), clickListener);
                            myViewHolder.submittedDocList.setAdapter(adaptorTeacher);
                        }
                    }
                    break;
                case 1:
                    ReviewButtonViewHolder reviewButtonHolder = (ReviewButtonViewHolder) holder;
                    // No button once the teacher has the last word. Otherwise the button reads
                    // "submit" for a "New" draft and "edit your submission" for a sent one. With
                    // an empty updates list, get(-1) throws here and the catch below only logs it.
                    if (updates.get(updates.size() - 1).getType() != null && updates.get(updates.size() - 1).getType().equalsIgnoreCase("teacher")) {
                        reviewButtonHolder.reviewButton.setVisibility(View.GONE);
                        break;
                    }
                    reviewButtonHolder.reviewButton.setVisibility(View.VISIBLE);
                    reviewButtonHolder.reviewButton.setOnClickListener(clickListener);
                    if (updates.get(updates.size() - 1).getAttachments().size() > 0 && updates.get(updates.size() - 1).getAttachments().get(0).getId().equalsIgnoreCase("New")) {
                        reviewButtonHolder.reviewButton.setText(context.getResources().getString(R.string.submit));
                    } else {
                        reviewButtonHolder.reviewButton.setText(context.getResources().getString(R.string.edit_your_submission));
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_student_summary_card_layout, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_review_button_layout, parent, false);
            return new ReviewButtonViewHolder(view);
        }
    }

    /**
     * Call this after adding to or removing from the shared attachments list. It does nothing
     * until the latest row has been bound at least once.
     */
    public void updateAttachmentList() {
        try {
            if (editAdaptor != null)
                editAdaptor.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText, instructionText,
                descriptionText, teacherRemarkText, remarkLabel, yourMarkLabel, studentMarkText;
        private RecyclerView submittedDocList;
        private View dividerView;

        public MyViewHolder(View itemView) {
            super(itemView);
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
