package com.lorlavio.example.student.adapter.test;

import android.content.Context;
import android.view.View;

import com.lorlavio.example.student.dao.test.TestAllStudentData;

import java.util.List;

// Live tests are listed in the same rows, with the same attempt / result buttons, as quizzes
public class LiveTestAdapter extends QuizeTestAdapter {

    public LiveTestAdapter(Context context, View.OnClickListener clickListener, List<TestAllStudentData.TestsBean> tests) {
        super(context, clickListener, tests);
    }
}
