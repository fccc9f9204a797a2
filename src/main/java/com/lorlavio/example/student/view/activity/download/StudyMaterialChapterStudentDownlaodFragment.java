/*
 * Shows a subject's chapter categories in an animated list, or a not-found message when there are
 * none. newInstance packs the Subject and a position into the fragment arguments, and onCreate
 * reads them back into chapters and position. onCreateViewPost inflates the layout and has
 * initViews run on the UI thread. initViews wires up the list and then calls showChapters, which
 * passes the chapters, the host activity's click listener and position to the adapter.
 */
package com.lorlavio.example.student.view.activity.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.study_material.ChapterListStudentAdapter;
import com.lorlavio.example.student.dao.study_material.Category;
import com.lorlavio.example.student.dao.study_material.Subject;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class StudyMaterialChapterStudentDownlaodFragment extends BaseFragment {

    /**
     * Filled in onCreate from the Subject's categories. It stays null when no arguments were set,
     * and initViews then skips showChapters.
     */
    private List<Category> chapters;
    private TextView noDataView;
    /**
     * Handed to the adapter. The constructor sets it, then onCreate overwrites it from the
     * "position" argument, keeping the current value if that key is absent.
     */
    private int position;
    private View.OnClickListener itemClickListener;

    private AnimatedRecyclerView recyclerView;

    public StudyMaterialChapterStudentDownlaodFragment() {
    }

    /**
     * Used by newInstance. When Android re-creates the fragment it calls the empty constructor, so
     * position then comes only from the arguments.
     */
    public StudyMaterialChapterStudentDownlaodFragment(int position) {
        this.position = position;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_material_chapter_teacher, container, false);
        // runOnUiThread runs initViews right away when already on the UI thread and posts it
        // otherwise; the view is returned in both cases.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        return view;
    }

    private void initViews(View v) {
        try {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView = (AnimatedRecyclerView) v.findViewById(R.id.arvChapters);
            recyclerView.setLayoutManager(layoutManager);
            noDataView = (TextView) v.findViewById(R.id.txtNoData);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The host activity must be StudyMaterialStudentDonwloadActivity, which acts as the
            // click listener for every chapter row. Any exception in this method is caught below,
            // and the chapters are then not shown.
            itemClickListener = (StudyMaterialStudentDonwloadActivity)getContext();
            if (chapters != null) {
                showChapters();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showChapters() {
        try {
            // For example, 3 categories get an adapter and a layout animation, while 0 categories
            // hide the list and show the not-found text.
            if (chapters.size() > 0) {
                ChapterListStudentAdapter chapterAdapter = new ChapterListStudentAdapter(Env.currentActivity, chapters, itemClickListener, position);
                recyclerView.setAdapter(chapterAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                recyclerView.scheduleLayoutAnimation();
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setText(getResources().getString(R.string.study_material_not_found));
            }
        } catch (Exception e) {
            // A failure while building or attaching the adapter ends in the same not-found state
            // as an empty list.
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setText(getResources().getString(R.string.study_material_not_found));
            e.printStackTrace();
        }

    }

    public static StudyMaterialChapterStudentDownlaodFragment newInstance(Subject subject, int position) {
        StudyMaterialChapterStudentDownlaodFragment fragment = new StudyMaterialChapterStudentDownlaodFragment(position);
        Bundle bundle = new Bundle();
        // The "chapter_list" key holds the whole Subject, not the list; onCreate takes its
        // categories from it.
        bundle.putSerializable("chapter_list", subject);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position", position);
            Subject subject = (Subject) getArguments().getSerializable("chapter_list");
            chapters = subject.getCategories();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
