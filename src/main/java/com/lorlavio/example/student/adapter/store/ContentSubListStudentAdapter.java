package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.view.View;

import com.lorlavio.example.teacher.adapter.store.ContentSubListTeacherAdapter;
import com.lorlavio.example.teacher.dao.CourseContentTeacherData;

import java.util.List;

// Students see a section's sub-section contents in the same rows as the teacher (clicks on llMainSub)
public class ContentSubListStudentAdapter extends ContentSubListTeacherAdapter {

    public ContentSubListStudentAdapter(Context context, View.OnClickListener clickListener, List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> contents) {
        super(context, clickListener, contents);
    }
}
