/*
 * Lists the completed tests of the selected batch, meaning those with status 3, and lets the user
 * filter them by tag, refresh them and delete them. Tests come first from the list given to the
 * constructor through setTests, and later from TestViewModel through loadTests. Both paths keep
 * only status-3 tests in allTests, copy them into filteredTests and render them through
 * displayTests. Tag chips are built from the tag names in allTests plus "All", and checking a chip
 * rebuilds filteredTests. The fragment is the click listener for the adapter's rows. The scroll
 * state saved in onSaveInstanceState is reapplied after every adapter swap and in onResume.
 */
package com.lorlavio.example.teacher.views.fragment.test;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.test.CompletedTestAdapter;
import com.lorlavio.example.teacher.dao.TestAllData;
import com.lorlavio.example.teacher.model.TestViewModel;
import com.lorlavio.example.teacher.views.activity.test.TestReportActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CompletedTestFragment extends BaseFragment {
    /**
     * allTests holds only the status-3 tests from the latest data source, filteredTests is the
     * list currently shown, and tests is the list given to the constructor.
     */
    private List<TestAllData.TestsBean> allTests = new ArrayList<>();
    private List<TestAllData.TestsBean> filteredTests = new ArrayList<>();
    private List<TestAllData.TestsBean> tests = new ArrayList<>();
    private View.OnClickListener clickListener;
    private RecyclerView recyclerView;
    private CompletedTestAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * This is the layout manager's scroll state. It stays null until onSaveInstanceState first
     * runs, and while it is null restoreListState does nothing.
     */
    private Parcelable listState = null;
    private SwipeRefreshLayout swipeRefresh;
    private CoordinatorLayout coordinatorLayout;
    private TextView noLiveClassText, filterText;
    private ChipGroup chipGroup;
    /**
     * selectedTag holds the tag of the checked chip; addTagChips makes each chip's tag equal to
     * its text.
     */
    private String selectedTag = "";
    /**
     * The HashSet merges tag names repeated across tests. Its iteration order, and so the chip
     * order, is not defined.
     */
    private HashSet<String> tagSet = new HashSet<>();
    private SkeletonScreen skeletonScreen;

    public CompletedTestFragment() {
    }

    /**
     * The list is not put into the arguments. A fragment rebuilt through the no-argument
     * constructor therefore starts with the empty default list and shows the no-data text until a
     * refresh.
     */
    public CompletedTestFragment(List<TestAllData.TestsBean> tests) {
        this.tests = tests;
    }

    private void initViews(View view) {
        try {
            // This listener is handed to every CompletedTestAdapter built in displayTests, so row
            // clicks reach onClick below.
            this.clickListener = this;

            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent,
                    R.color.colorPrimary, R.color.colorAccent);

            recyclerView = view.findViewById(R.id.recycler_view);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            noLiveClassText = view.findViewById(R.id.txtNoLiveClass);
            filterText = view.findViewById(R.id.txtFilter);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            chipGroup = view.findViewById(R.id.chipGroup);
            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {
                    Chip chip = group.findViewById(checkedId);
                    selectedTag = (String) chip.getTag();
                    // The checked chip is disabled so tapping it again cannot uncheck it. Every
                    // other chip is reset to a white background, unchecked and enabled again.
                    for (int i = 0; i < chipGroup.getChildCount(); i++) {
                        Chip child = (Chip) chipGroup.getChildAt(i);
                        if (!child.getText().toString().equalsIgnoreCase(selectedTag)) {
                            child.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                            child.setTextColor(getResources().getColor(R.color.md_grey800));
                            child.setChecked(false);
                            child.setEnabled(true);
                        } else {
                            child.setChecked(true);
                            child.setEnabled(false);
                            child.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                            child.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                    // Tags are compared with selectedTag without regard to case. For example, if
                    // allTests holds A tagged "math" and B tagged "science", choosing "Math" shows
                    // [A]. Choosing "All" appends every test in allTests, giving [A, B].
                    filteredTests.clear();
                    for (TestAllData.TestsBean test : allTests) {
                        List<TestAllData.TestsBean.TagsBean> tags = test.getTags();
                        for (TestAllData.TestsBean.TagsBean tag : tags) {
                            if (tag.getName().equalsIgnoreCase(selectedTag)) {
                                filteredTests.add(test);
                            }
                        }
                    }
                    if (selectedTag.equalsIgnoreCase("All")) {
                        filteredTests.addAll(allTests);
                    }
                    displayTests(filteredTests);
                }
            });

            // A pull-to-refresh passes false, so the chips built at setup are kept and not rebuilt
            // from the new data.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadTests(false);
                }
            });

            // The first render uses the constructor's list and builds the chips from it.
            setTests(this.tests, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a small popup anchored to the tapped option button, offering a delete action for the
     * given test.
     */
    private void showTestMenu(View view, TestAllData.TestsBean test) {
        try {
            LayoutInflater layoutInflater
                    = (LayoutInflater) Env.currentActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.custom_test_menu_layout, null);
            final PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(5.0f);
            }

            MaterialButton deleteTest = popupView.findViewById(R.id.mbDelete);
            deleteTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        // This view model is scoped to the activity, while loadTests gets one
                        // scoped to this fragment, so the two calls use different instances.
                        TestViewModel viewModel = ViewModelProviders.of(getActivity()).get(TestViewModel.class);
                        viewModel.init("", true);
                        LiveData<GenericData> testAddLiveData = viewModel.deleteTestFromServer(test.get_id());
                        testAddLiveData.observe(getActivity(), new Observer<GenericData>() {
                            @Override
                            public void onChanged(@Nullable GenericData data) {
                                // On success the popup closes and the list reloads without
                                // rebuilding the chips. A null result shows an error snackbar and
                                // leaves the popup open for another try.
                                if (data != null) {
                                    Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                                    loadTests(false);
                                    popupWindow.dismiss();
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                                }
                            }
                        });
                    } else {
                        Util.showNoInternetToast();
                    }
                }
            });
            MaterialButton unpublishButton = popupView.findViewById(R.id.mbUnpublish);
            // The unpublish button is hidden and its listener does nothing, so delete is the only
            // action the menu offers.
            unpublishButton.setVisibility(View.GONE);
            unpublishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            popupWindow.setOutsideTouchable(true);
            // Outside touches dismiss the popup. The offsets are zero, and the gravity aligns the
            // popup to the anchor's start edge.
            popupWindow.showAsDropDown(view, 0, 0, Gravity.START | Gravity.BOTTOM);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is shown unless the input is non-empty. If none of the tests has status 3,
     * displayTests gets an empty list and shows the no-data text, and the chips are skipped
     * because allTests is empty.
     */
    private void setTests(List<TestAllData.TestsBean> tests, boolean tag) {
        try {
            if (tests != null && tests.size() > 0) {
                allTests.clear();
                if (tests != null && tests.size() > 0) {
                    for (TestAllData.TestsBean test : tests) {
                        if (test.getStatus() == 3) {
                            allTests.add(test);
                        }
                    }
                    filteredTests.clear();
                    filteredTests.addAll(allTests);
                }

                displayTests(filteredTests);
                // Chips are rebuilt only when tag is true. "All" is added first, but the HashSet
                // does not keep that order.
                if (tag && allTests != null && allTests.size() > 0) {
                    tagSet.clear();
                    tagSet.add("All");
                    for (TestAllData.TestsBean test : allTests) {
                        for (TestAllData.TestsBean.TagsBean tag1 : test.getTags()) {
                            tagSet.add(tag1.getName());
                        }
                    }
                    addTagChips(tagSet);
                }
            } else {
                displayTests(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTagChips(HashSet<String> tags) {
        try {
            filterText.setVisibility(View.VISIBLE);
            // Old chips are removed first so that a rebuild does not add a second set.
            chipGroup.removeAllViews();
            for (String tag : tags) {
                final Chip chip = (Chip) LayoutInflater.from(Env.currentActivity).inflate(R.layout.chip_layout, null);
                chip.setText(tag);
                chip.setTag(tag);
                chipGroup.addView(chip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayTests(List<TestAllData.TestsBean> tests) {
        try {
            if (tests != null && tests.size() > 0) {
                noLiveClassText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter is built on every call, which resets the list's scroll, so the
                // saved state is reapplied right after.
                adapter = new CompletedTestAdapter(Env.currentActivity, clickListener, tests);
                recyclerView.setAdapter(adapter);
                restoreListState();
            } else {
                recyclerView.setVisibility(View.GONE);
                noLiveClassText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadTests(boolean tag) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // The skeleton covers the list while the request is pending. It is bound to the
                // current adapter, which is the one last built by displayTests.
                skeletonScreen =
                        Skeleton.bind(recyclerView)
                                .adapter(adapter)
                                .load(R.layout.item_skeleton)
                                .show();
                TestViewModel model = ViewModelProviders.of(this).get(TestViewModel.class);
                model.init(Config.getSelectedBatchId(), true);
                LiveData<TestAllData> testLiveData = model.getTestFromAPI();
                testLiveData.observe(this, new Observer<TestAllData>() {
                    @Override
                    public void onChanged(@Nullable TestAllData tests) {

                        skeletonScreen.hide();

                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        // The lists are cleared only when a response arrives. A response with an
                        // empty test list therefore leaves both lists empty and shows the no-data
                        // text.
                        if (tests != null) {
                            allTests.clear();
                            filteredTests.clear();
                            if ((tests.getTests() != null) && (tests.getTests().size() > 0)) {
                                // Every returned test, not only those with status 3, is stored as
                                // JSON under the batch id plus "_test_teacher". For batch "b1" the
                                // key is "b1_test_teacher".
                                String json = new Gson().toJson(tests.getTests());
                                Config.editor.putString(Config.getSelectedBatchId() + "_test_teacher", json);
                                Config.editor.commit();
                                for (TestAllData.TestsBean test : tests.getTests()) {
                                    if (test.getStatus() == 3) {
                                        allTests.add(test);
                                    }
                                }
                                filteredTests.clear();
                                filteredTests.addAll(allTests);
                            }
                            displayTests(filteredTests);
                            // Rebuilding the chips depends on the caller's tag flag, just as it
                            // does in setTests.
                            if (tag && allTests != null && allTests.size() > 0) {
                                tagSet.clear();
                                tagSet.add("All");
                                for (TestAllData.TestsBean test : allTests) {
                                    for (TestAllData.TestsBean.TagsBean tag : test.getTags()) {
                                        tagSet.add(tag.getName());
                                    }
                                }
                                addTagChips(tagSet);
                            }
                        } else {
                            displayTests(null);
                        }
                    }
                });
            } else {
                // the skeleton only exists once a load has been started
                if (skeletonScreen != null) {
                    skeletonScreen.hide();
                }
                // Stopping the spinner here ends a pull-to-refresh that cannot load without a
                // connection.
                swipeRefresh.setRefreshing(false);
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            // The skeleton is hidden on failure so that it does not stay over the list.
            if (skeletonScreen != null) {
                skeletonScreen.hide();
            }
            e.printStackTrace();
        }
    }

    private void restoreListState() {
        try {
            if (listState != null) {
                layoutManager.onRestoreInstanceState(listState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Click Events*/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbOption:
                // Both cases expect the clicked view's tag to hold the row's TestsBean. A tag of
                // any other type throws ClassCastException.
                showTestMenu(v, (TestAllData.TestsBean) v.getTag());
                break;

            case R.id.mbButton:
                TestAllData.TestsBean test = (TestAllData.TestsBean) v.getTag();
                Intent intent = new Intent(Env.currentActivity, TestReportActivity.class);
                intent.putExtra("test_id", test.get_id());
                // The report activity gets the test id and is started with request code 104.
                startActivityForResult(intent, 104);
                Util.startAct(Env.currentActivity);
                break;
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_completed_test, container, false);
        // As in the syllabus fragment, initViews runs at once when this is called on the UI
        // thread.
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
        // This reapplies the scroll position kept from the last onSaveInstanceState.
        restoreListState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is kept in a field and never written to outState, so it lasts only as long as
        // this fragment instance.
        listState = layoutManager.onSaveInstanceState();
    }
}
