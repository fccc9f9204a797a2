/*
 * Lists a purchased course's sections through the parent adapter with purchased set, so every row
 * shows its item count, hides the lock and shows the arrow.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.view.View;

import com.lorlavio.example.student.dao.StoreDetailStudentData;

import java.util.List;

public class SectionListStudentAdapter extends SectionListBuyStudentAdapter {

    public SectionListStudentAdapter(Context context, View.OnClickListener clickListener, List<StoreDetailStudentData.CourseBean.SectionsBean> sections) {
        super(context, clickListener, sections, true);
    }
}
