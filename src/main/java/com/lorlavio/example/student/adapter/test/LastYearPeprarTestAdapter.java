package com.lorlavio.example.student.adapter.test;

import android.content.Context;
import android.view.View;

import com.lorlavio.example.student.dao.test.TestAllStudentData;

import java.util.List;

// Previous years' papers are listed in the same rows, with the same attempt / result buttons, as quizzes
public class LastYearPeprarTestAdapter extends QuizeTestAdapter {

    public LastYearPeprarTestAdapter(Context context, View.OnClickListener clickListener, List<TestAllStudentData.TestsBean> tests) {
        super(context, clickListener, tests);
    }
}
