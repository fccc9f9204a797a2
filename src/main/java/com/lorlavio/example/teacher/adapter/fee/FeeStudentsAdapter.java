/*
 * Reuses PrivateStudentsAdapter unchanged for the fee screens' student list, passing the context,
 * click listener and students straight through, so row layout, binding and click behaviour all
 * come from that parent class.
 */
package com.lorlavio.example.teacher.adapter.fee;

import android.content.Context;
import android.view.View;

import com.lorlavio.example.teacher.adapter.batches.PrivateStudentsAdapter;
import com.lorlavio.example.teacher.dao.StudentData;

import java.util.List;

public class FeeStudentsAdapter extends PrivateStudentsAdapter {

    public FeeStudentsAdapter(Context context, View.OnClickListener clickListener, List<StudentData.StudentsBean> students) {
        super(context, clickListener, students);
    }
}
