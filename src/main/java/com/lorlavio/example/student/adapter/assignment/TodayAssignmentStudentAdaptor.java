/*
 * Reuses the upcoming-assignment row adapter for today's assignments and changes only the date
 * line, which shows the creation time instead of a submission date.
 */
package com.lorlavio.example.student.adapter.assignment;

import android.content.Context;
import android.view.View;

import com.lorlavio.example.teacher.dao.assignment.AssignmentListModel;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class TodayAssignmentStudentAdaptor extends UpComingAssignmentStudentAdopter {

    public TodayAssignmentStudentAdaptor(Context context, View.OnClickListener clickListener, List<AssignmentListModel> assignments) {
        super(context, clickListener, assignments);
    }

    @Override
    protected String getSubmissionDateText(AssignmentListModel model) {
        // The creation timestamp is parsed with the ISO-style pattern and reformatted to a 12-hour
        // clock with an AM/PM marker.
        return String.format("Created today, %s", Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa", model.getCreatedAt()));
    }
}
