/*
 * Shows a teacher's tests whose status equals 2 in a RecyclerView, with tag chips to filter them,
 * pull-to-refresh, and a per-item popup to delete or unpublish a test. The list passed to the
 * constructor is filtered into allTests, which holds the kept tests, and filteredTests, which is
 * the list on screen; each reload rebuilds both and then calls showTests. Chips are built from the
 * tags of allTests plus an "All" entry, and choosing one rebuilds filteredTests from allTests. The
 * fragment is itself the click listener for each row, and the scroll position is kept in a field
 * between loads.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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
import com.lorlavio.example.teacher.adapter.test.OnGoingTestAdapter;
import com.lorlavio.example.teacher.dao.TestAllData;
import com.lorlavio.example.teacher.model.TestViewModel;
import com.lorlavio.example.teacher.views.activity.test.TestReportActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class OnGoingTestFragment extends BaseFragment {
    /**
     * Starts empty and is replaced by the constructor argument when one is given; setupViews feeds
     * it to setTests once.
     */
    private RecyclerView recyclerView;
    private SkeletonScreen skeletonScreen;
    private View.OnClickListener itemClickListener;
    private TextView emptyText, filterText;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Only tests that passed the status filter are placed in allTests; filteredTests is the subset
     * currently handed to the adapter.
     */
    private List<TestAllData.TestsBean> tests = new ArrayList<>(), allTests = new ArrayList<>(), filteredTests = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Held in a field rather than written to the Bundle, so it is reapplied on resume and after
     * each new adapter is set.
     */
    private Parcelable layoutState = null;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ChipGroup chipGroup;
    /**
     * Holds the tag of the last chip chosen; it is compared case-insensitively to both tag names
     * and chip text.
     */
    private String selectedTag = "";
    /**
     * A set, so a tag shared by several tests gives one chip; chip order follows HashSet
     * iteration, so "All" need not come first.
     */
    private HashSet<String> tagSet = new HashSet<>();
    private OnGoingTestAdapter adapter;

    public OnGoingTestFragment() {
    }

    /**
     * With this constructor setupViews shows the given tests; with the empty constructor the list
     * is empty and the empty-state text shows instead.
     */
    public OnGoingTestFragment(List<TestAllData.TestsBean> tests) {
        this.tests = tests;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_on_going_test, container, false);

        // Activity.runOnUiThread runs the task at once when already on the main thread, so
        // setupViews finishes before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews(view);
            }
        });

        return view;
    }

    private void setupViews(View view) {

        try {

            // The assignment compiles only because the base fragment is a View.OnClickListener;
            // the adapter wires this listener to the row views that reach onClick.
            itemClickListener = this;

            swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent,
                    R.color.colorPrimary, R.color.colorAccent);

            recyclerView = view.findViewById(R.id.recycler_view);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            emptyText = view.findViewById(R.id.txtNoLiveClass);
            filterText = view.findViewById(R.id.txtFilter);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            chipGroup = view.findViewById(R.id.chipGroup);
            // Restyles every chip and then rebuilds filteredTests from allTests for the chosen
            // tag.
            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {
                    // Chip text and tag are set to the same string in addTagChips, so the text
                    // match below finds the chip that was chosen.
                    Chip chip = group.findViewById(checkedId);
                    selectedTag = (String) chip.getTag();

                    for (int i = 0; i < chipGroup.getChildCount(); i++) {
                        Chip childChip = (Chip) chipGroup.getChildAt(i);
                        if (!childChip.getText().toString().equalsIgnoreCase(selectedTag)) {
                            childChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                            childChip.setTextColor(getResources().getColor(R.color.md_grey800));
                            childChip.setChecked(false);
                            childChip.setEnabled(true);
                        } else {
                            childChip.setChecked(true);
                            // The chosen chip is disabled so that tapping it again cannot uncheck
                            // it; all other chips are re-enabled.
                            childChip.setEnabled(false);
                            childChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                            childChip.setTextColor(getResources().getColor(R.color.white));
                        }
                    }

                    filteredTests.clear();
                    // A test is added each time one of its tags matches; for example, a selected
                    // tag of "Maths" keeps only tests carrying a "Maths" tag.
                    for (TestAllData.TestsBean test : allTests) {
                        for (TestAllData.TestsBean.TagsBean tag : test.getTags()) {
                            if (tag.getName().equalsIgnoreCase(selectedTag)) {
                                filteredTests.add(test);
                            }
                        }
                    }
                    // For "All", every kept test is appended, so the list matches the unfiltered
                    // one unless a test also carries a tag named "All".
                    if (selectedTag.equalsIgnoreCase("All")) {
                        filteredTests.addAll(allTests);
                    }

                    showTests(filteredTests);
                }
            });

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Passing false means a pull-to-refresh reloads the list but leaves the
                    // existing chips as they are.
                    fetchTests(false);
                }
            });

            setTests(tests, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With a null or empty response nothing is cleared and the empty-state text is shown;
     * otherwise the lists are rebuilt and the adapter is reset.
     */
    private void setTests(List<TestAllData.TestsBean> response, boolean isFromOnline) {

        try {

            if (response != null && response.size() > 0) {

                allTests.clear();
                if (response != null && response.size() > 0) {
                    for (TestAllData.TestsBean test : response) {
                        // Only tests with status 2 are kept, so a non-empty response with no such
                        // test still ends in the empty-state view.
                        if (test.getStatus() == 2)
                            allTests.add(test);
                    }

                    filteredTests.clear();
                    filteredTests.addAll(allTests);
                }

                showTests(filteredTests);

                // Chips are built only when this flag is set, which is the case on the call from
                // setupViews.
                if (isFromOnline) {
                    if (allTests != null && allTests.size() > 0) {
                        tagSet.clear();
                        tagSet.add("All");
                        for (TestAllData.TestsBean test : allTests) {
                            for (TestAllData.TestsBean.TagsBean tag : test.getTags()) {
                                tagSet.add(tag.getName());
                            }
                        }

                        addTagChips(tagSet);
                    }
                }

            } else {
                showTests(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates one chip per string from the shared chip layout and appends it; chips already in
     * the group are left in place.
     */
    private void addTagChips(HashSet<String> arrData) {

        try {

            // The "filter" label is made visible only once there are chips to go with it.
            filterText.setVisibility(View.VISIBLE);

            for (String data : arrData) {
                Chip chip = (Chip) LayoutInflater.from(Env.currentActivity).inflate(R.layout.chip_layout, null);
                chip.setText(data);
                chip.setTag(data);
                chipGroup.addView(chip);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the last saved scroll position, if there is one, to the layout manager.
     */
    private void restoreLayoutState() {
        try {
            if (layoutState != null) {
                layoutManager.onRestoreInstanceState(layoutState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is created on every call, so the list scrolls back to the top unless a saved
     * position is reapplied just after.
     */
    private void showTests(List<TestAllData.TestsBean> tests) {

        try {

            // A null or empty list hides the RecyclerView and shows the empty-state text.
            if (tests != null && tests.size() > 0) {

                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new OnGoingTestAdapter(Env.currentActivity, itemClickListener, tests);
                recyclerView.setAdapter(adapter);

                restoreLayoutState();

            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the stored scroll position when the fragment returns to the foreground.
        restoreLayoutState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The position is saved to the field, not to outState, so it lasts only while this
        // fragment instance lives.
        layoutState = layoutManager.onSaveInstanceState();
    }

    /**
     * Loads the selected batch's tests through TestViewModel, caches the raw list as JSON, and
     * then rebuilds the lists the same way setTests does; the flag decides only whether chips are
     * rebuilt.
     */
    private void fetchTests(boolean isShowDialog) {

        try {

            if (Util.hasInternet(Env.currentActivity)) {

                // A skeleton placeholder covers the list until the first response arrives and is
                // hidden in the observer.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();

                final TestViewModel testViewModel = ViewModelProviders.of(this).get(TestViewModel.class);
                testViewModel.init(Config.getSelectedBatchId(), true);
                testViewModel.getTestFromAPI().observe(this, new Observer<TestAllData>() {
                    @Override
                    public void onChanged(@Nullable TestAllData response) {

                        skeletonScreen.hide();
                        // Stops the pull-to-refresh spinner if this load came from a swipe.
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);

                        if (response != null) {

                            // Both lists are cleared before the null check on the inner list, so a
                            // response with no tests ends in the empty-state view.
                            allTests.clear();
                            filteredTests.clear();
                            if (response.getTests() != null && response.getTests().size() > 0) {

                                Gson gson = new Gson();
                                // Every test in the response is cached, including tests without
                                // status 2; the key is the batch id followed by "_test_teacher".
                                String jsonInString = gson.toJson(response.getTests());
                                Config.editor.putString(Config.getSelectedBatchId() + "_test_teacher", jsonInString);
                                // commit writes synchronously, so the cache is on disk before the
                                // list is rebuilt.
                                Config.editor.commit();

                                for (TestAllData.TestsBean test : response.getTests()) {
                                    if (test.getStatus() == 2)
                                        allTests.add(test);
                                }

                                filteredTests.clear();
                                filteredTests.addAll(allTests);
                            }

                            showTests(filteredTests);

                            if (isShowDialog) {
                                if (allTests != null && allTests.size() > 0) {
                                    tagSet.clear();
                                    tagSet.add("All");
                                    for (TestAllData.TestsBean test : allTests) {
                                        for (TestAllData.TestsBean.TagsBean tag : test.getTags()) {
                                            tagSet.add(tag.getName());
                                        }
                                    }

                                    addTagChips(tagSet);
                                }
                            }

                        } else {
                            showTests(null);
                        }

                    }
                });

            } else {
                // Without a connection the refresh spinner is stopped at once and a toast is
                // shown; no request is made.
                swipeRefreshLayout.setRefreshing(false);
                Util.showNoInternetToast();
            }

        } catch (Exception e) {
            skeletonScreen.hide();
            e.printStackTrace();
        }

    }

    /**
     * Rows are told apart by view id, and both cases rely on the row setting its TestsBean as the
     * view's tag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imbOption:
                showTestMenu(view, (TestAllData.TestsBean) view.getTag());
                break;
            case R.id.mbButton:
                TestAllData.TestsBean testsBean = (TestAllData.TestsBean) view.getTag();
                Intent reportIntent = new Intent(Env.currentActivity, TestReportActivity.class);
                reportIntent.putExtra("test_id", testsBean.get_id());
                // Opens the report screen for this test id and expects a result back under request
                // code 104.
                startActivityForResult(reportIntent, 104);
                Util.startAct(Env.currentActivity);
                break;
        }
    }

    /**
     * Builds a popup anchored to the row's option button; its two buttons each check for a
     * connection, call the server through the activity-scoped TestViewModel, and reload the list
     * on success.
     */
    private void showTestMenu(View anchorView, TestAllData.TestsBean test) {

        try {

            LayoutInflater layoutInflater = (LayoutInflater) Env.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.custom_test_menu_layout, null);

            final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Elevation is set only on Lollipop and later, where PopupWindow.setElevation exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popup.setElevation(5.0f);
            }

            MaterialButton mbDelete = popupView.findViewById(R.id.mbDelete);
            MaterialButton mbUnpublish = popupView.findViewById(R.id.mbUnpublish);

            mbDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (Util.hasInternet(Env.currentActivity)) {

                        Util.showProDialog(Env.currentActivity);

                        final TestViewModel testViewModel = ViewModelProviders.of(getActivity()).get(TestViewModel.class);
                        // The view model is initialised with an empty batch id because these calls
                        // act on a single test id.
                        testViewModel.init("", true);
                        testViewModel.deleteTestFromServer(test.get_id()).observe(getActivity(),
                                new Observer<GenericData>() {
                                    @Override
                                    public void onChanged(@Nullable GenericData response) {

                                        if (response != null) {
                                            Util.showSuccessSnackBar(coordinatorLayout, response.getStatus(), Env.currentActivity);

                                            // A successful delete reloads the list with false, so
                                            // the chips already shown are kept.
                                            fetchTests(false);

                                            // The popup closes only after a non-null response; on
                                            // a failed call it stays open with an error snackbar.
                                            popup.dismiss();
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

            mbUnpublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (Util.hasInternet(Env.currentActivity)) {

                        Util.showProDialog(Env.currentActivity);

                        final TestViewModel testViewModel = ViewModelProviders.of(getActivity()).get(TestViewModel.class);
                        testViewModel.init("", true);
                        testViewModel.unPublishTestFromServer(test.get_id()).observe(getActivity(),
                                new Observer<GenericData>() {
                                    @Override
                                    public void onChanged(@Nullable GenericData response) {

                                        if (response != null) {
                                            // Unlike delete, the popup is dismissed before the
                                            // snackbar and the reload.
                                            popup.dismiss();

                                            Util.showSuccessSnackBar(coordinatorLayout, response.getStatus(), Env.currentActivity);

                                            fetchTests(false);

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

            // Lets a touch outside the popup dismiss it without choosing an action.
            popup.setOutsideTouchable(true);
            popup.showAsDropDown(anchorView, 0, 0, Gravity.START | Gravity.BOTTOM);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
