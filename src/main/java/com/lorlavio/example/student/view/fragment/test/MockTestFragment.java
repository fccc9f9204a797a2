/*
 * Shows a student's tests whose type is 1 in a RecyclerView, with tag chips that narrow the list.
 * The list given to the constructor is shown first and its tags build the chips; a swipe refresh
 * fetches fresh data through TestViewModel and caches it as JSON in Config. Three lists are
 * shared: tests (the input), mockTests (its type-1 subset) and visibleTests (what the adapter
 * gets). Each display builds a new MockTestAdapter with the fragment as click listener, and
 * onClick opens report, instruction or batch screens depending on the button label stored in the
 * view's tags.
 */
package com.lorlavio.example.student.view.fragment.test;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.lorlavio.example.student.adapter.test.MockTestAdapter;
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
import java.util.Iterator;
import java.util.List;

public class MockTestFragment extends BaseFragment {

    /**
     * Initial data; the no-argument constructor leaves it empty, so initViews shows the
     * empty-state text until a refresh loads data.
     */
    private List<TestAllStudentData.TestsBean> tests = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView noLiveClassText, filterText;
    private View.OnClickListener clickListener;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private MockTestAdapter adapter;
    private Parcelable scrollState = null;
    private SkeletonScreen skeletonScreen;
    private ChipGroup chipGroup;
    /**
     * Tag of the checked chip, compared ignoring case against test tag names; "All" selects every
     * mock test.
     */
    private String selectedFilter = "";
    /**
     * Distinct tag names plus "All", one chip each; names differing only in case give separate
     * chips that match the same tests.
     */
    private HashSet<String> tagSet = new HashSet<>();
    private List<TestAllStudentData.TestsBean> mockTests = new ArrayList<>();
    /**
     * Rebuilt on each load or chip change and handed to a new adapter, so clearing it must happen
     * before refilling.
     */
    private List<TestAllStudentData.TestsBean> visibleTests = new ArrayList<>();


    public MockTestFragment() {
    }

    public MockTestFragment(List<TestAllStudentData.TestsBean> tests) {
        this.tests = tests;
    }

    private void initViews(View v) {
        try {
            clickListener = this;
            recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
            noLiveClassText = (TextView) v.findViewById((R.id.txtNoLiveClass));
            filterText = (TextView) v.findViewById((R.id.txtFilter));
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            chipGroup = (ChipGroup) v.findViewById(R.id.chipGroup);
            swipeRefresh = v.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);

            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {
                    // The chip's tag holds its text (set in showFilterChips), so selectedFilter
                    // equals the label of the tapped chip.
                    Chip chip = group.findViewById(checkedId);
                    selectedFilter = (String) chip.getTag();

                    // The checked chip is disabled so tapping it again cannot uncheck it and leave
                    // the group with no selection; every other chip is reset to white, unchecked
                    // and enabled.
                    for (int j = 0; j < chipGroup.getChildCount(); j++) {
                        Chip item = (Chip) chipGroup.getChildAt(j);
                        if (!item.getText().toString().equalsIgnoreCase(selectedFilter)) {
                            item.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                            item.setTextColor(getResources().getColor(R.color.md_grey800));
                            item.setChecked(false);
                            item.setEnabled(true);
                        } else {
                            item.setChecked(true);
                            item.setEnabled(false);
                            item.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                            item.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                    // A test is added once for each of its tags matching the filter, e.g. tests
                    // tagged [Physics], [Physics, Maths] and [Maths] give the last two for
                    // "Maths".
                    visibleTests.clear();
                    for (TestAllStudentData.TestsBean test : mockTests) {
                        for (TestAllStudentData.TestsBean.TagsBean tag : test.getTags()) {
                            if (tag.getName().equalsIgnoreCase(selectedFilter)) {
                                visibleTests.add(test);
                            }
                        }
                    }
                    // "All" appends the whole mockTests list after the tag pass.
                    if (selectedFilter.equalsIgnoreCase("All")) {
                        visibleTests.addAll(mockTests);
                    }
                    showTests(visibleTests);

                }
            });


            // Refresh passes false so chips are not rebuilt; showFilterChips only adds chips and
            // would otherwise duplicate them.
            swipeRefresh.setOnRefreshListener(() -> fetchTests(false));

            setTests(tests, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs each time the TestViewModel LiveData emits; skeletonScreen was bound by fetchTests
     * before observing.
     */
    private void onTestsFetched(boolean isFilter, TestAllStudentData tests) {
        skeletonScreen.hide();
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (tests != null) {
            // Cleared before the size check, so an empty response leaves mockTests empty and shows
            // the empty state.
            mockTests.clear();
            if (tests != null && tests.getTests().size() > 0) {
                Gson g = new Gson();
                String t = g.toJson(tests.getTests());

                // Cached per batch: the JSON under "<batchId>_test_student" and the server
                // timestamp under "<batchId>_test_student_ts", each committed synchronously.
                Config.editor.putString(Config.getSelectedBatchId() + "_test_student", t);
                Config.editor.commit();
                Config.editor.putLong(Config.getSelectedBatchId() + "_test_student_ts", tests.getTs());
                Config.editor.commit();

                for (TestAllStudentData.TestsBean test : tests.getTests()) {
                    // Only type 1 tests are kept; other types never reach the adapter or the
                    // chips.
                    if (test.getType() == 1) {
                        mockTests.add(test);
                    }
                }
                visibleTests.clear();
                visibleTests.addAll(mockTests);

                showTests(visibleTests);
                if (isFilter) {
                    if (mockTests != null && mockTests.size() > 0) {
                        tagSet.clear();
                        tagSet.add("All");
                        for (TestAllStudentData.TestsBean test : mockTests) {
                            List<TestAllStudentData.TestsBean.TagsBean> tagList = test.getTags();
                            for (TestAllStudentData.TestsBean.TagsBean tag : tagList) {
                                tagSet.add(tag.getName());
                            }
                        }
                        showFilterChips(tagSet);
                    }
                }
            } else {
                showTests(null);
            }
        } else {
            showTests(null);
        }
    }

    /**
     * Same selection as onTestsFetched for data already in hand, caching through
     * Config.setTestsStudent instead of batch keys; a null or empty list shows the empty state and
     * leaves mockTests as it was.
     */
    private void setTests(List<TestAllStudentData.TestsBean> tests, boolean isFilter) {
        try {
            if (tests != null && tests.size() > 0) {
                mockTests.clear();
                if (tests != null && tests.size() > 0) {
                    Gson g = new Gson();
                    String t = g.toJson(tests);
                    Config.setTestsStudent(t);
                    for (TestAllStudentData.TestsBean test : tests) {
                        if (test.getType() == 1) {
                            mockTests.add(test);
                        }
                    }
                    visibleTests.clear();
                    visibleTests.addAll(mockTests);
                    showTests(visibleTests);
                    if (isFilter) {
                        if (mockTests != null && mockTests.size() > 0) {
                            tagSet.clear();
                            tagSet.add("All");
                            for (TestAllStudentData.TestsBean test : mockTests) {
                                List<TestAllStudentData.TestsBean.TagsBean> tagList = test.getTags();
                                for (TestAllStudentData.TestsBean.TagsBean tag : tagList) {
                                    tagSet.add(tag.getName());
                                }
                            }
                            showFilterChips(tagSet);
                        }
                    }
                } else {
                    showTests(null);
                }
            } else {
                showTests(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label above the chips appears only when there is at least one entry; HashSet iteration
     * gives no fixed chip order.
     */
    private void showFilterChips(HashSet<String> Filters) {
        try {
            if (Filters.size() > 0) {
                filterText.setVisibility(View.VISIBLE);
            }
            Chip chip;
            for (String item : Filters) {
                // Inflated with no parent so addView attaches it; the tag mirrors the text for the
                // checked-change listener.
                chip = (Chip) LayoutInflater.from(Env.currentActivity).inflate(R.layout.chip_layout, null);
                chip.setText(item);
                chip.setTag(item);
                chipGroup.addView(chip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the layout position captured in onSaveInstanceState, if any, so a new adapter or a
     * resume keeps the list where it was.
     */
    private void restoreScrollState() {
        try {
            if (scrollState != null) {
                layoutManager.onRestoreInstanceState(scrollState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTests(List<TestAllStudentData.TestsBean> tests) {
        try {
            if (tests != null && tests.size() > 0) {
                noLiveClassText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // A fresh adapter per call replaces the old one, which resets scrolling;
                // restoreScrollState right after puts the saved position back.
                adapter = new MockTestAdapter(Env.currentActivity, clickListener, tests);
                recyclerView.setAdapter(adapter);
                restoreScrollState();
            } else {
                // Null or empty input hides the list and shows the empty-state text.
                recyclerView.setVisibility(View.GONE);
                noLiveClassText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchTests(boolean isFilter) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // A skeleton placeholder covers the list while loading and is hidden in
                // onTestsFetched; offline, only a toast is shown.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();
                // ViewModelProviders.of(this) returns the same TestViewModel for this fragment on
                // every call; init receives the selected batch before the API LiveData is read.
                TestViewModel viewModel = ViewModelProviders.of(this).get(TestViewModel.class);
                viewModel.init(Config.getSelectedBatchId());
                // The fragment is the lifecycle owner, so results are only delivered while it is
                // active.
                viewModel.getTestFromAPI().observe(this, testAllData -> onTestsFetched(isFilter, testAllData));
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screens opened from onClick use request code 104; result code 105 from them triggers a
        // refetch without rebuilding chips.
        if (resultCode == 105) {
            fetchTests(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The adapter stores the test and the button label as view tags under these ids; labels
        // are matched ignoring case.
        switch (v.getId()) {
            case R.id.mbButton1:
                TestAllStudentData.TestsBean test = (TestAllStudentData.TestsBean) v.getTag(R.id.txt_subject);
                String buttonText = (String) v.getTag(R.id.txt_teacher_name);
                // The first button only acts when labelled "View Results", opening the report with
                // test id, name and allowed attempts.
                if (buttonText.equalsIgnoreCase("View Results")) {
                    Intent intent = new Intent(Env.currentActivity, TestReportStudentActivity.class);
                    intent.putExtra("test_id", test.get_id());
                    intent.putExtra("test_name", test.getName());
                    intent.putExtra("attempts", test.getPublish_settings().getAttempts());
                    startActivityForResult(intent, 104);
                    Util.startAct(Env.currentActivity);
                }
                break;
            case R.id.mbButton2:
                TestAllStudentData.TestsBean parentTest = (TestAllStudentData.TestsBean) v.getTag(R.id.txt_subject_parent);
                String ButtonName = (String) v.getTag(R.id.tvTeacherName);
                // "Attempt" opens instructions with id and name; "View Results" opens the report
                // as above.
                if (ButtonName.equalsIgnoreCase("Attempt")) {
                    Intent i = new Intent(Env.currentActivity, TestInstructionsActivity.class);
                    i.putExtra("test_id", parentTest.get_id());
                    i.putExtra("test_name", parentTest.getName());
                    startActivityForResult(i, 104);
                    Util.startAct(Env.currentActivity);

                } else if (ButtonName.equalsIgnoreCase("View Results")) {
                    Intent intent = new Intent(Env.currentActivity, TestReportStudentActivity.class);
                    intent.putExtra("test_id", parentTest.get_id());
                    intent.putExtra("test_name", parentTest.getName());
                    intent.putExtra("attempts", parentTest.getPublish_settings().getAttempts());
                    startActivityForResult(intent, 104);
                    Util.startAct(Env.currentActivity);
                } else if (ButtonName.equalsIgnoreCase("Join the batch to unlock")) {
                    // Only a TestV2StudentActivity host can open the batch list; other hosts
                    // ignore this label.
                    if (Env.currentActivity instanceof TestV2StudentActivity) {
                        ((TestV2StudentActivity) Env.currentActivity).openBatchList();
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quize_test, container, false);

        // Activity.runOnUiThread runs at once when already on the main thread, so the views are
        // normally set up before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreScrollState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The state is kept in a field, not the bundle, so it lasts only as long as this fragment
        // instance; onResume restores it.
        scrollState = layoutManager.onSaveInstanceState();
    }
}
