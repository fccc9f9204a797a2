/*
 * Shows practice tests, meaning those whose type is 2, in a RecyclerView, with tag chips for
 * filtering and pull-to-refresh. Data arrives either from the list given to the constructor,
 * through loadTests during view setup, or from the server, through fetchTests and then
 * onTestsLoaded. Both paths save the full list as JSON through Config, refill practiceTests, copy
 * it into visibleTests and render it with showTests. Checking a chip rebuilds visibleTests from
 * practiceTests. The fragment is the click listener for adapter buttons, which open instruction or
 * report screens, and a result code of 105 triggers a refetch.
 */
package com.lorlavio.example.student.view.fragment.test;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.test.LastYearPeprarTestAdapter;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.student.model.TestViewModel;
import com.lorlavio.example.student.view.activity.test.TestInstructionsActivity;
import com.lorlavio.example.student.view.activity.test.TestReportStudentActivity;
import com.lorlavio.example.student.view.activity.test.TestV2StudentActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TestPeparFragment extends BaseFragment {
    private View.OnClickListener clickListener;
    private LastYearPeprarTestAdapter adapter;
    private RecyclerView recyclerView;
    private TextView noTestsText, filterText;
    private LinearLayoutManager layoutManager;
    private ChipGroup chipGroup;
    /**
     * practiceTests holds only type-2 tests, visibleTests is the filtered subset handed to the
     * adapter, and tests is the list supplied by the constructor.
     */
    private List<TestAllStudentData.TestsBean> practiceTests = new ArrayList<>(),
            visibleTests = new ArrayList<>(), tests = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    private SkeletonScreen skeletonScreen;
    /**
     * Set only in onSaveInstanceState; while it is null, restoreScrollState does nothing.
     */
    private Parcelable scrollState = null;
    /**
     * Holds the tag of the checked chip; the value "All" makes the filter show every practice
     * test.
     */
    private String selectedTag = "";
    /**
     * A HashSet, so a tag name shared by several tests produces a single chip, and chips appear in
     * hash order, so "All" is not necessarily first.
     */
    private HashSet<String> tagNames = new HashSet<>();

    /**
     * With this constructor tests stays empty, so the initial loadTests call shows the no-tests
     * text.
     */
    public TestPeparFragment() {
    }

    public TestPeparFragment(List<TestAllStudentData.TestsBean> tests) {
        this.tests = tests;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_quize_test, container, false);
        // runOnUiThread runs the Runnable immediately when called on the UI thread and posts it
        // otherwise, so view wiring always happens on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews(root);
            }
        });
        return root;
    }

    private void setupViews(View root) {
        try {
            // The fragment itself receives item clicks; showTests passes this listener to every
            // adapter it creates.
            clickListener = this;

            recyclerView = root.findViewById(R.id.recycler_view);
            noTestsText = root.findViewById(R.id.txtNoLiveClass);
            filterText = root.findViewById(R.id.txtFilter);

            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            chipGroup = root.findViewById(R.id.chipGroup);
            swipeRefresh = root.findViewById(R.id.swipeRefresh);

            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);

            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {
                    Chip chip = group.findViewById(checkedId);
                    selectedTag = (String) chip.getTag();

                    // Chip text and tag are the same string (see showTagFilters), so comparing
                    // text to selectedTag finds the chosen chip. The chosen chip is disabled so
                    // tapping it again cannot uncheck it, and the others are re-enabled and
                    // restyled.
                    for (int i = 0; i < chipGroup.getChildCount(); i++) {
                        Chip c = (Chip) chipGroup.getChildAt(i);
                        if (!c.getText().toString().equalsIgnoreCase(selectedTag)) {
                            c.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                            c.setTextColor(getResources().getColor(R.color.md_grey800));
                            c.setChecked(false);
                            c.setEnabled(true);
                        } else {
                            c.setChecked(true);
                            c.setEnabled(false);
                            c.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                            c.setTextColor(getResources().getColor(R.color.white));
                        }
                    }

                    // A test is added once for each of its tags that matches the selected name
                    // case-insensitively.
                    visibleTests.clear();
                    for (TestAllStudentData.TestsBean test : practiceTests) {
                        for (TestAllStudentData.TestsBean.TagsBean item : test.getTags()) {
                            if (item.getName().equalsIgnoreCase(selectedTag))
                                visibleTests.add(test);
                        }
                    }
                    // For "All", every practice test is appended after any tests that carry a tag
                    // literally named All.
                    if (selectedTag.equalsIgnoreCase("All"))
                        visibleTests.addAll(practiceTests);

                    showTests(visibleTests);
                }
            });

            // Pull-to-refresh refetches with filters off, so the existing chips are kept rather
            // than rebuilt.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchTests(false);
                }
            });
            // Initial render from the constructor list, building the chip filters as well.
            loadTests(tests, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LiveData callback from fetchTests. skeletonScreen is always bound by fetchTests before this
     * runs, and hiding it plus stopping the refresh spinner happens even when data is null.
     */
    private void onTestsLoaded(boolean showingFilters, TestAllStudentData data) {
        skeletonScreen.hide();
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        if (data != null) {
            practiceTests.clear();

            // Caches the raw JSON and the server timestamp under keys prefixed with the selected
            // batch id, committing after each put.
            if (data != null && data.getTests().size() > 0) {
                String newData = new Gson().toJson(data.getTests());
                Config.editor.putString(Config.getSelectedBatchId() + "_test_student", newData);
                Config.editor.commit();
                Config.editor.putLong(Config.getSelectedBatchId() + "_test_student_ts", data.getTs());
                Config.editor.commit();

                // Only type 2 is kept. For example, tests of types 1, 2 and 2 leave two entries in
                // practiceTests.
                for (TestAllStudentData.TestsBean test : data.getTests()) {
                    if (test.getType() == 2)
                        practiceTests.add(test);
                }

                visibleTests.clear();
                visibleTests.addAll(practiceTests);
                showTests(visibleTests);

                // Chips are rebuilt only when showingFilters is true. Every fetchTests call here
                // passes false, so after a refresh the list shows all practice tests whatever chip
                // is checked.
                if (showingFilters && practiceTests != null && practiceTests.size() > 0) {
                    tagNames.clear();
                    tagNames.add("All");

                    for (TestAllStudentData.TestsBean test : practiceTests) {
                        for (TestAllStudentData.TestsBean.TagsBean item : test.getTags()) {
                            tagNames.add(item.getName());
                        }
                    }

                    showTagFilters(tagNames);
                }

            } else
                showTests(null);
        } else
            showTests(null);
    }

    /**
     * This method stores Test data
     */
    private void loadTests(List<TestAllStudentData.TestsBean> tests, boolean isShowingFilters) {
        // Same flow as onTestsLoaded, but the JSON is saved through Config.setTestsStudent. An
        // empty or null list only shows the no-tests text.
        try {
            if (tests != null && tests.size() > 0) {
                practiceTests.clear();
                if (tests != null && tests.size() > 0) {
                    String testDataString = new Gson().toJson(tests);
                    Config.setTestsStudent(testDataString);

                    for (TestAllStudentData.TestsBean test : tests) {
                        if (test.getType() == 2)
                            practiceTests.add(test);
                    }

                    visibleTests.clear();
                    visibleTests.addAll(practiceTests);
                    showTests(visibleTests);

                    if (isShowingFilters && practiceTests != null && practiceTests.size() > 0) {
                        tagNames.clear();
                        tagNames.add("All");

                        for (TestAllStudentData.TestsBean test : practiceTests) {
                            for (TestAllStudentData.TestsBean.TagsBean item : test.getTags()) {
                                tagNames.add(item.getName());
                            }
                        }
                        showTagFilters(tagNames);
                    }
                } else
                    showTests(null);
            } else
                showTests(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method showing filter list and setting tags for selection
     */
    private void showTagFilters(HashSet<String> tagNames) {
        try {
            // Callers always add "All" first, so the filter label becomes visible whenever chips
            // are built.
            if (tagNames.size() > 0)
                filterText.setVisibility(View.VISIBLE);

            for (String tag : tagNames) {
                // Each chip is inflated without a parent and then added to chipGroup. Setting the
                // tag equal to the text is what lets the checked-change listener read selectedTag.
                Chip chip = (Chip) LayoutInflater.from(Env.currentActivity).inflate(R.layout.chip_layout, null);
                chip.setText(tag);
                chip.setTag(tag);
                chipGroup.addView(chip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method restores the last scroll state
     */
    private void restoreScrollState() {
        try {
            // Reapplies the LinearLayoutManager state captured in onSaveInstanceState, restoring
            // the earlier scroll position.
            if (scrollState != null)
                layoutManager.onRestoreInstanceState(scrollState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method showing tests
     */
    private void showTests(List<TestAllStudentData.TestsBean> tests) {
        try {
            // A fresh adapter is created on every call, which resets the list, so the saved scroll
            // position is reapplied right after it is set.
            if (tests != null && tests.size() > 0) {
                noTestsText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new LastYearPeprarTestAdapter(Env.currentActivity, clickListener, tests);
                recyclerView.setAdapter(adapter);
                restoreScrollState();
            } else {
                recyclerView.setVisibility(View.GONE);
                noTestsText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method fetching tests from server
     */
    private void fetchTests(boolean isShowingFilters) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // Covers the list with skeleton placeholder rows built from the current adapter;
                // onTestsLoaded hides them once data arrives.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();

                // ViewModelProviders scoped to this fragment returns the same TestViewModel on
                // each call. It is initialised with the selected batch id, and the observer
                // forwards every emission to onTestsLoaded while the fragment is started.
                TestViewModel viewModel = ViewModelProviders.of(TestPeparFragment.this).get(TestViewModel.class);
                viewModel.init(Config.getSelectedBatchId());
                viewModel.getTestFromAPI().observe(TestPeparFragment.this, data -> {
                    onTestsLoaded(isShowingFilters, data);
                });
            } else
                Util.showNoInternetToast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code, so any child screen returning 105
        // causes a refetch without rebuilding the filters.
        if (resultCode == 105)
            fetchTests(false);
    }

    @Override
    public void onClick(View v) {
        // The adapter stores the test object and a status label on each button as view tags keyed
        // by view ids; the status text chooses the action.
        switch (v.getId()) {
            case R.id.mbButton1: {
                TestAllStudentData.TestsBean test = (TestAllStudentData.TestsBean)
                        v.getTag(R.id.txt_subject);
                String status = (String) v.getTag(R.id.txt_teacher_name);

                // The first button only handles "View Results", opening the report with the test
                // id, name and allowed attempts under request code 104.
                if (status.equalsIgnoreCase("View Results")) {
                    Intent intent = new Intent(Env.currentActivity, TestReportStudentActivity.class);
                    intent.putExtra("test_id", test.get_id());
                    intent.putExtra("test_name", test.getName());
                    intent.putExtra("attempts", test.getPublish_settings().getAttempts());
                    startActivityForResult(intent, 104);
                    Util.startAct(Env.currentActivity);
                }
                break;
            }
            case R.id.mbButton2: {
                TestAllStudentData.TestsBean test = (TestAllStudentData.TestsBean)
                        v.getTag(R.id.txt_subject_parent);
                String status = (String) v.getTag(R.id.tvTeacherName);

                // "Attempt" opens the instructions screen with request code 105; a matching result
                // code 105 on return refreshes the list.
                if (status.equalsIgnoreCase("Attempt")) {
                    Intent intent = new Intent(Env.currentActivity, TestInstructionsActivity.class);
                    intent.putExtra("test_id", test.get_id());
                    startActivityForResult(intent, 105);
                    Util.startAct(Env.currentActivity);
                } else if (status.equalsIgnoreCase("View Results")) {
                    Intent intent = new Intent(Env.currentActivity, TestReportStudentActivity.class);
                    intent.putExtra("test_id", test.get_id());
                    intent.putExtra("test_name", test.getName());
                    intent.putExtra("attempts", test.getPublish_settings().getAttempts());
                    startActivityForResult(intent, 104);
                    Util.startAct(Env.currentActivity);
                } else if (status.equalsIgnoreCase("Join the batch to unlock")) {
                    // Opening the batch list works only when the host activity is a
                    // TestV2StudentActivity; otherwise the click does nothing.
                    if (Env.currentActivity instanceof TestV2StudentActivity)
                        ((TestV2StudentActivity) Env.currentActivity).openBatchList();
                }
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captures the layout manager state so that later showTests or onResume calls can scroll
        // back to it.
        scrollState = layoutManager.onSaveInstanceState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the saved position when the fragment becomes visible again.
        restoreScrollState();
    }
}
