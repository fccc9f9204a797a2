/*
 * Shows one tab's chapter categories for a subject inside a StudyMaterialListActivity. newInstance
 * stores the Subject and the tab index in the arguments. onCreate reads them back, so a fragment
 * recreated through the no-argument constructor recovers both. bindViews then sets up the recycler
 * view. When a category list exists, showChapters installs a ChapterListStudyAdapter that reports
 * clicks to the host activity, or shows a no-chapter message when the list is empty.
 */
package com.lorlavio.example.teacher.views.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.study_material.ChapterListStudyAdapter;
import com.lorlavio.example.teacher.dao.study_material.Category;
import com.lorlavio.example.teacher.dao.study_material.Subject;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialListActivity;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class StudyMaterialChapterTeacherFragment extends BaseFragment {

    private AnimatedRecyclerView recyclerView;
    /**
     * Filled from the Subject in onCreate and also returned by getCategoryList.
     */
    public List<Category> categoryList;
    private View.OnClickListener clickListener;
    private TextView noDataText;
    /**
     * Passed to the adapter. It is set by the constructor and set again from the arguments in
     * onCreate.
     */
    private int tabPosition;

    /**
     * Used when the framework recreates the fragment; its state then comes only from the
     * arguments.
     */
    public StudyMaterialChapterTeacherFragment() {
    }

    public StudyMaterialChapterTeacherFragment(int position) {
        tabPosition = position;

    }


    private void bindViews(View view) {
        try {

            LinearLayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView = view.findViewById(R.id.arvChapters);
            recyclerView.setLayoutManager(layoutManager);
            noDataText = view.findViewById(R.id.txtNoData);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The host context must be a StudyMaterialListActivity. Any other host makes this cast
            // throw; the exception is logged below and the chapters are not shown.
            clickListener = (StudyMaterialListActivity) getContext();

            // When onCreate received no arguments, categoryList stays null and neither the list
            // nor the empty message is shown.
            if (categoryList != null) {
                showChapters();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showChapters() {
        try {
            // An empty category list shows the no-chapter message instead of an empty recycler
            // view.
            if (categoryList.size() > 0) {
                ChapterListStudyAdapter chapterListAdapter = new ChapterListStudyAdapter(Env.currentActivity, categoryList, clickListener, tabPosition);
                recyclerView.setAdapter(chapterListAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                recyclerView.scheduleLayoutAnimation();
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(getResources().getString(R.string.no_chapter_added_press_the_plus_icon_to_add_new_chapter));
            }
        } catch (Exception ex) {
            // Any exception while building the list shows the same message as an empty list.
            recyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText(getResources().getString(R.string.no_chapter_added_press_the_plus_icon_to_add_new_chapter));
            ex.printStackTrace();
        }
    }

    public static StudyMaterialChapterTeacherFragment newInstance(Subject category, int tabPosition) {
        // The tab index goes both to the constructor and into the arguments; only the arguments
        // survive recreation.
        StudyMaterialChapterTeacherFragment fragment = new StudyMaterialChapterTeacherFragment(tabPosition);
        Bundle args = new Bundle();
        args.putSerializable("chapter_list", category);
        args.putInt("tab_position", tabPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {

    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Falls back to the value from the constructor when the key is missing.
            tabPosition = getArguments().getInt("tab_position", tabPosition);
            Subject category = (Subject) getArguments().getSerializable("chapter_list");
            // Only the Subject's categories are kept; the Subject itself is not stored.
            categoryList = category.getCategories();
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_study_material_chapter_teacher, container, false);
        // Runs at once on the main thread, so the chapters are bound before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindViews(view);
            }
        });
        return view;
    }

}
