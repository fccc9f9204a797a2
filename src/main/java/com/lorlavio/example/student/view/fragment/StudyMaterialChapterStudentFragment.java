/*
 * Lists the chapter categories of one subject for a student. newInstance stores a Subject and a
 * position in the arguments, and onCreate reads them back, taking the categories from the Subject.
 * onCreateViewPost inflates the layout and runs setupViews through runOnUiThread. setupViews
 * configures the recycler, takes the hosting StudyMaterialStudentActivity as the click listener,
 * and calls populateChapters when categories were loaded. populateChapters shows either the
 * chapter list or a not-found message.
 */
package com.lorlavio.example.student.view.fragment;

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
import com.lorlavio.example.student.adapter.study_material.ChapterListStudentAdapter;
import com.lorlavio.example.student.dao.study_material.Category;
import com.lorlavio.example.student.dao.study_material.Subject;
import com.lorlavio.example.student.view.activity.batch.StudyMaterialStudentActivity;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class StudyMaterialChapterStudentFragment extends BaseFragment {

    private AnimatedRecyclerView chaptersRecycler;
    /**
     * Categories of the Subject from the arguments; null when the fragment has no arguments.
     */
    private List<Category> categories;
    private TextView noDataText;
    /**
     * Position passed to the adapter; set by the constructor and then taken from the arguments in
     * onCreate when present.
     */
    private int chapterPosition;
    private View.OnClickListener listener;

    public StudyMaterialChapterStudentFragment() {
    }

    /**
     * newInstance also writes this position into the arguments, and onCreate prefers that value.
     */
    public StudyMaterialChapterStudentFragment(int chapterPosition) {
        this.chapterPosition = chapterPosition;
    }

    public static StudyMaterialChapterStudentFragment newInstance(Subject data, int position) {
        StudyMaterialChapterStudentFragment fragment = new StudyMaterialChapterStudentFragment(position);
        Bundle args = new Bundle();
        // The Subject is stored as a Serializable, so onCreate casts it back to Subject.
        args.putSerializable("chapter_list", data);
        args.putInt("chapter_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The constructor's value serves as the default when the argument is missing.
            chapterPosition = getArguments().getInt("chapter_position", chapterPosition);
            // Needs a Subject under this key; newInstance always puts one there.
            categories = ((Subject) getArguments().getSerializable("chapter_list")).getCategories();
        }
    }

    private void setupViews(View view) {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Env.currentActivity);
            chaptersRecycler = view.findViewById(R.id.arvChapters);
            chaptersRecycler.setLayoutManager(linearLayoutManager);
            noDataText = view.findViewById(R.id.txtNoData);
            chaptersRecycler.setItemAnimator(new DefaultItemAnimator());
            // The hosting context must be a StudyMaterialStudentActivity usable as a click
            // listener; otherwise the cast throws, the catch below takes over, and
            // populateChapters is skipped.
            listener = (StudyMaterialStudentActivity) getContext();
            // Without arguments, categories stays null and neither the list nor the not-found
            // message is set up.
            if (categories != null)
                populateChapters();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateChapters() {
        try {
            // An empty list shows the not-found message in place of the recycler.
            if (categories.size() > 0) {
                ChapterListStudentAdapter chapterListAdapter = new ChapterListStudentAdapter(Env.currentActivity, categories, listener, chapterPosition);
                chaptersRecycler.setAdapter(chapterListAdapter);
                chaptersRecycler.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                // Replays the recycler's layout animation for the newly bound items.
                chaptersRecycler.scheduleLayoutAnimation();
            } else {
                chaptersRecycler.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(getResources().getString(R.string.study_material_not_found));
            }
        } catch (Exception e) {
            chaptersRecycler.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText(getResources().getString(R.string.study_material_not_found));
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_material_chapter_teacher, container, false);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews(view);
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {

    }
}
