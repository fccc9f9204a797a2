/*
 * Reuses the previous-assignment card binding and changes only the date line's label; the date
 * itself still comes from the model's creation timestamp through the inherited formatter.
 */
package com.lorlavio.example.teacher.adapter.assignment;

import android.content.Context;
import android.view.View;

import com.lorlavio.example.teacher.dao.assignment.AssignmentListModel;

import java.util.List;

public class UpComingAssignmentTeacherAdopter extends PreviousAssignmentTeacherAdopter {

    public UpComingAssignmentTeacherAdopter(Context context, View.OnClickListener clickListener, List<AssignmentListModel> assignments) {
        super(context, clickListener, assignments);
    }

    @Override
    protected String getSubmissionDateText(AssignmentListModel model) {
        return String.format("Starts on: %s", getFormattedDate(model.getCreatedAt()));
    }
}
