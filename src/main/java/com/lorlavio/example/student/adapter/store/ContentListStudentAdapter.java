package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.view.View;

import com.lorlavio.example.teacher.adapter.store.ContentListTeacherAdapter;
import com.lorlavio.example.teacher.dao.CourseContentTeacherData;

import java.util.List;

// Students see a section's contents in the same rows as the teacher (same data, same clicks on llMain)
public class ContentListStudentAdapter extends ContentListTeacherAdapter {

    public ContentListStudentAdapter(Context context, View.OnClickListener clickListener, List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> contents) {
        super(context, clickListener, contents);
    }
}
