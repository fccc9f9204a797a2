package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.view.View;

import com.lorlavio.example.student.adapter.home.CourseHomeSliderAdapter;
import com.lorlavio.example.student.dao.StoreStudentV2Data;

import java.util.List;

// The store's course slider shows the same pages as the home screen's course slider
public class StoreSliderStudentAdapter extends CourseHomeSliderAdapter {

    public StoreSliderStudentAdapter(Context context, List<StoreStudentV2Data.CoursesBean> courses, View.OnClickListener clickListener) {
        super(context, courses, clickListener, null);
    }
}
