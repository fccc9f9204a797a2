/*
 * Shows a list of tests with status 3 for the selected batch, lets the user narrow it by tag
 * chips, open a test's report, or delete a test from a popup menu. fetchTests asks a TestViewModel
 * for data and sends the result to onTestsLoaded, which fills allTests and finalTests and passes
 * finalTests to showTests; when isFilter is true it also collects tag names into chips. Checking a
 * chip refilters allTests into finalTests and shows the list again. Item clicks come back to
 * onClick because the fragment itself is passed to the adapter as its click listener. The list's
 * scroll state is saved in onSaveInstanceState and reapplied whenever the list is rebuilt and on
 * resume.
 */
package com.lorlavio.example.teacher.views.fragment.fee;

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
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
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

public class ExpensesFeeFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private TextView emptyText, filterText;
    private LinearLayoutManager layoutManager;
    private CompletedTestAdapter adapter;
    private View.OnClickListener clickListener;
    /**
     * Holds only the status-3 tests from the latest response, and is the source that chip
     * filtering reads from.
     */
    private List<TestAllData.TestsBean> allTests = new ArrayList<>();
    /**
     * The list handed to the adapter; it is cleared and refilled in place rather than replaced, so
     * the adapter and this field share one instance.
     */
    private List<TestAllData.TestsBean> finalTests = new ArrayList<>();
    /**
     * Stays null until the first onSaveInstanceState, after which restoreListState reapplies it
     * each time.
     */
    private Parcelable listState = null;
    private ChipGroup chipGroup;
    /**
     * Tag of the last checked chip, compared ignoring case with chip text and with test tag names.
     */
    private String selectTag = "";

    /**
     * Distinct tag names as exact strings, so "Math" and "math" become two chips; chip order
     * follows HashSet iteration, not response order.
     */
    private HashSet<String> tagSet = new HashSet<>();

    public ExpensesFeeFragment() {

    }

    /**
     * Binds the views and the chip listener; any exception is printed and swallowed, so a failure
     * here leaves later fields such as layoutManager null.
     */
    private void initViews(View view) {
        try {
            clickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            emptyText = view.findViewById(R.id.txtNoLiveClass);
            filterText = view.findViewById(R.id.txtFilter);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            chipGroup = view.findViewById(R.id.chipGroup);
            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {
                    Chip chip = group.findViewById(checkedId);
                    selectTag = (String) chip.getTag();
                    // The chip whose text matches selectTag is checked and disabled, so tapping it
                    // again cannot uncheck it; all other chips are reset. The match holds because
                    // showTagChips sets each chip's text and tag to the same string.
                    for (int i = 0; i < chipGroup.getChildCount(); i++) {
                        Chip childChip = (Chip) chipGroup.getChildAt(i);
                        if (childChip.getText().toString().equalsIgnoreCase(selectTag)) {
                            childChip.setChecked(true);
                            childChip.setEnabled(false);
                            childChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                            childChip.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            childChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                            childChip.setTextColor(getResources().getColor(R.color.md_grey800));
                            childChip.setChecked(false);
                            childChip.setEnabled(true);
                        }
                    }
                    // A test is added once for each of its tags that matches, so a test tagged
                    // both "Math" and "math" appears twice when "math" is selected.
                    finalTests.clear();
                    for (TestAllData.TestsBean testsBean : allTests) {
                        for (TestAllData.TestsBean.TagsBean tag : testsBean.getTags()) {
                            if (tag.getName().equalsIgnoreCase(selectTag))
                                finalTests.add(testsBean);
                        }
                    }
                    showTests(finalTests);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result shows the empty state; otherwise only tests whose status equals 3 are kept.
     */
    private void onTestsLoaded(boolean isFilter, TestAllData testAllData) {
        if (testAllData != null) {
            allTests.clear();
            if (testAllData.getTests() != null && testAllData.getTests().size() > 0) {
                for (TestAllData.TestsBean testAll : testAllData.getTests()) {
                    if (testAll.getStatus() == 3) {
                        allTests.add(testAll);
                    }
                }
                finalTests.clear();
                finalTests.addAll(allTests);
            }
            showTests(finalTests);
            // Chips are rebuilt only when isFilter is true and at least one status-3 test exists;
            // the reload after a delete passes false, so existing chips stay.
            if (isFilter && allTests != null && allTests.size() > 0) {
                tagSet.clear();
                for (TestAllData.TestsBean testsBean : allTests) {
                    for (TestAllData.TestsBean.TagsBean tag : testsBean.getTags()) {
                        tagSet.add(tag.getName());
                    }
                }
                showTagChips(tagSet);
            }
        } else {
            showTests(null);
        }
    }

    /**
     * Builds a popup anchored to the tapped option button for one test; only the delete action is
     * live.
     */
    private void showTestMenu(View view, TestAllData.TestsBean testsBean) {
        try {
            LayoutInflater inflater = (LayoutInflater) Env.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.custom_test_menu_layout, null);
            final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                popupWindow.setElevation(5.0f);
            MaterialButton mbDelete = popupView.findViewById(R.id.mbDelete);
            mbDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        // This ViewModel is scoped to the activity, so it is a separate instance
                        // from the fragment-scoped one used by fetchTests.
                        TestViewModel testViewModel = ViewModelProviders.of(getActivity()).get(TestViewModel.class);
                        testViewModel.init("", true);
                        // Each tap registers a new observer tied to the activity's lifecycle.
                        testViewModel.deleteTestFromServer(testsBean.get_id()).observe(getActivity(), data -> onDeleteResult(popupWindow, data));
                    } else {
                        Util.showNoInternetToast();
                    }
                }

                // On success, shows the returned status text, reloads the list without rebuilding
                // chips, and closes the popup; on a null result the popup stays open and an error
                // is shown.
                private void onDeleteResult(PopupWindow popupWindow, GenericData genericData) {
                    if (genericData != null) {
                        Util.showSuccessSnackBar(coordinatorLayout, genericData.getStatus(), Env.currentActivity);
                        fetchTests(false);
                        popupWindow.dismiss();
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                }
            });
            MaterialButton mbUnpublish = popupView.findViewById(R.id.mbUnpublish);
            // The unpublish button is hidden and its click handler does nothing.
            mbUnpublish.setVisibility(View.GONE);
            mbUnpublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            popupWindow.setOutsideTouchable(true);
            // Shows the popup below the anchor view, aligned to its start edge.
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM | Gravity.START);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Old chips are removed first, so repeated loads do not stack duplicates; each chip's tag is
     * the string the chip listener reads as selectTag.
     */
    private void showTagChips(HashSet<String> tags) {
        try {
            filterText.setVisibility(View.VISIBLE);
            chipGroup.removeAllViews();
            for (String tag : tags) {
                Chip chip = (Chip) LayoutInflater.from(Env.currentActivity).inflate(R.layout.chip_layout, null);
                chip.setText(tag);
                chip.setTag(tag);
                chipGroup.addView(chip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreListState() {
        try {
            // Does nothing before the first save, because listState is still null.
            if (listState != null)
                layoutManager.onRestoreInstanceState(listState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is created on every call rather than updating the old one, so the saved scroll
     * state is reapplied right after.
     */
    private void showTests(List<TestAllData.TestsBean> tests) {
        try {
            if (tests != null && tests.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Passes the fragment's click listener, so the item buttons route back to onClick.
                adapter = new CompletedTestAdapter(Env.currentActivity, clickListener, tests);
                recyclerView.setAdapter(adapter);
                restoreListState();
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog and loads tests for the batch from Config.getSelectedBatchId();
     * isFilter is passed through to decide whether chips are rebuilt.
     */
    private void fetchTests(boolean isFilter) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                // This ViewModel is scoped to the fragment and observed with the fragment as
                // lifecycle owner.
                TestViewModel viewModel = ViewModelProviders.of(this).get(TestViewModel.class);
                viewModel.init(Config.getSelectedBatchId(), true);
                viewModel.getTestFromAPI().observe(this, data -> onTestsLoaded(isFilter, data));
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Item views carry their TestsBean in the view tag, which both cases read.
        switch (view.getId()) {
            case R.id.mbButton:
                TestAllData.TestsBean testsBean = (TestAllData.TestsBean) view.getTag();
                Intent intent = new Intent(Env.currentActivity, TestReportActivity.class);
                intent.putExtra("test_id", testsBean.get_id());
                // Opens the report screen for result with request code 104, passing the test id
                // under "test_id".
                startActivityForResult(intent, 104);
                Util.startAct(Env.currentActivity);
                break;

            case R.id.imbOption:
                testsBean = (TestAllData.TestsBean) view.getTag();
                showTestMenu(view, testsBean);
                break;

        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_completed_test, container, false);
        // runOnUiThread runs initViews at once when already on the UI thread and otherwise queues
        // it, so the views may not be bound yet when the view is returned.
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
        // Reapplies the saved scroll position to the current adapter when coming back to the
        // screen.
        restoreListState();

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captured after the superclass call; restoreListState reads this field.
        listState = layoutManager.onSaveInstanceState(); // save RecyclerView state
    }
}
