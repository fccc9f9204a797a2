/*
 * Reuses PrivateStudentsAdapter for the chat student list; the constructor only reorders its
 * arguments into the superclass's (context, listener, list) order.
 */
package com.lorlavio.example.teacher.adapter;

import android.content.Context;
import android.view.View;

import com.lorlavio.example.teacher.adapter.batches.PrivateStudentsAdapter;
import com.lorlavio.example.teacher.dao.StudentData;

import java.util.ArrayList;

public class ChatStudentListAdapter extends PrivateStudentsAdapter {

    public ChatStudentListAdapter(Context context, ArrayList<StudentData.StudentsBean> students, View.OnClickListener clickListener) {
        super(context, clickListener, students);
    }
}
