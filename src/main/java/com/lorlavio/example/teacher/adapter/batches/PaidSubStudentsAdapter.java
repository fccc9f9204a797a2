/*
 * Uses the parent student-row binding unchanged, giving the subscription list its own adapter type
 * with the same rows, icons and click handling.
 */
package com.lorlavio.example.teacher.adapter.batches;

import android.content.Context;
import android.view.View;

import com.lorlavio.example.teacher.dao.StudentData;

import java.util.List;

public class PaidSubStudentsAdapter extends PaidOtStudentsAdapter {

    public PaidSubStudentsAdapter(Context context, View.OnClickListener clickListener, List<StudentData.StudentsBean> students) {
        super(context, clickListener, students);
    }
}
