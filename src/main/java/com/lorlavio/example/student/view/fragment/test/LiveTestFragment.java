/*
 * Lists a student's live tests for the selected batch, filters them by tag and opens the attempt
 * or results screens from each row. loadTests asks TestViewModel for the batch's tests and
 * observes the result. onTestsLoaded keeps only the live tests in allTests, copies them into
 * filteredTests, shows them and, on the first load, builds one chip per distinct tag name.
 * Choosing a chip rebuilds filteredTests from allTests and redraws the list. Scroll position is
 * saved in onSaveInstanceState and reapplied whenever a new adapter is set, and a return with
 * result code 105 reloads the tests.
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

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.test.LiveTestAdapter;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.student.model.TestViewModel;
import com.lorlavio.example.student.view.activity.test.TestInstructionsActivity;
import com.lorlavio.example.student.view.activity.test.TestReportStudentActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LiveTestFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LiveTestAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView noTestText, filterText;
    private View.OnClickListener clickListener;
    /**
     * allTests holds every live test from the last load; filteredTests is the subset on screen and
     * the list handed to the adapter.
     */
    private List<TestAllStudentData.TestsBean>
            allTests = new ArrayList<>(),
            filteredTests = new ArrayList<>();
    /**
     * Layout manager scroll state; null until the first save, then reapplied after each adapter
     * swap.
     */
    private Parcelable listState = null;
    private ChipGroup chipGroup;
    /**
     * Name of the chosen chip, empty until a chip is checked.
     */
    private String selectedTag = "";
    /**
     * A set, so each tag name yields one chip even when many tests share it.
     */
    private HashSet<String> tagSet = new HashSet<>();

    private void setupViews(View inflate) {

        try {

            // The fragment itself is given to each adapter, so taps on row buttons come back to
            // onClick below.
            clickListener = this;

            recyclerView = inflate.findViewById(R.id.recycler_view);
            noTestText = inflate.findViewById(R.id.txtNoLiveClass);
            filterText = inflate.findViewById(R.id.txtFilter);

            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            chipGroup = inflate.findViewById(R.id.chipGroup);
            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {

                    Chip chip = group.findViewById(checkedId);
                    // The tag equals the chip text, because addChips sets both to the tag name, so
                    // the loop below can find the chosen chip by its text.
                    selectedTag = (String) chip.getTag();

                    // Exactly the chosen chip is styled primary, checked and disabled so another
                    // tap can't uncheck it; every other chip is reset to white, unchecked and
                    // enabled. Example: with chips Math and Physics, choosing Physics disables
                    // Physics and re-enables Math.
                    for (int i = 0; i < chipGroup.getChildCount(); i++) {

                        Chip curChip = (Chip) chipGroup.getChildAt(i);

                        if (!curChip.getText().toString().equalsIgnoreCase(selectedTag)) {

                            curChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().
                                    getColor(R.color.white)));

                            curChip.setTextColor(getResources().
                                    getColor(R.color.md_grey800));

                            curChip.setChecked(false);
                            curChip.setEnabled(true);

                        } else {

                            curChip.setChecked(true);
                            curChip.setEnabled(false);

                            curChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().
                                    getColor(R.color.colorPrimary)));

                            curChip.setTextColor(getResources().
                                    getColor(R.color.white));

                        }
                    }

                    // Filtering always starts from allTests, so switching chips never narrows an
                    // already filtered list; names are compared ignoring case, and a test is added
                    // once for each tag that matches.
                    filteredTests.clear();

                    for (TestAllStudentData.TestsBean test : allTests) {

                        for (TestAllStudentData.TestsBean.TagsBean tag : test.getTags()) {

                            if (tag.getName().equalsIgnoreCase(selectedTag))
                                filteredTests.add(test);
                        }
                    }

                    showTests(filteredTests);
                }
            });

            // Only this first load passes true, so chips are built once per view.
            loadTests(true);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onTestsLoaded(final boolean showTags, final TestAllStudentData data) {

        // The dialog is closed before the data check, so a null result still closes it.
        Util.dismissProDialog();

        if (data != null) {

            // allTests is only cleared when data arrives; a null result leaves the old list in
            // place but shows the empty view.
            allTests.clear();

            if (data != null && data.getTests().size() > 0) {

                for (final TestAllStudentData.TestsBean test : data.getTests()) {

                    // type 3 marks a live test
                    if (test.getType() == 3)
                        allTests.add(test);
                }

                // Each load resets the list to all live tests, even if a chip is still checked.
                filteredTests.clear();
                filteredTests.addAll(allTests);

                showTests(filteredTests);

                // Reloads from onResume and onActivityResult pass false, so chips are not added to
                // the group a second time.
                if (showTags && allTests != null && allTests.size() > 0) {

                    tagSet.clear();

                    for (final TestAllStudentData.TestsBean test : allTests) {

                        for (final TestAllStudentData.TestsBean.TagsBean tag : test.getTags()) {

                            tagSet.add(tag.getName());
                        }
                    }

                    addChips(tagSet);
                }

            } else
                showTests(null);

        } else
            showTests(null);
    }

    private void addChips(HashSet<String> tagSet) {

        try {

            // The filter label is only made visible when there is at least one tag.
            if (tagSet.size() > 0)
                filterText.setVisibility(View.VISIBLE);

            for (final String tag : tagSet) {

                // Inflated without a parent, so the chip group supplies layout params when the
                // chip is added.
                Chip chip = (Chip) LayoutInflater.from(Env.currentActivity).inflate(R.layout.chip_layout,
                        null, false);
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

            if (listState != null)
                layoutManager.onRestoreInstanceState(listState);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void showTests(final List<TestAllStudentData.TestsBean> tests) {

        try {

            if (tests != null && tests.size() > 0) {

                noTestText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // A fresh adapter replaces the old one on every call, which resets scrolling, so
                // the saved state is reapplied right after.
                adapter = new LiveTestAdapter(Env.currentActivity, clickListener, tests);
                recyclerView.setAdapter(adapter);

                restoreListState();

            } else {

                recyclerView.setVisibility(View.GONE);
                noTestText.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void loadTests(final boolean showTags) {

        try {

            // With no connection only a toast is shown, and the list keeps what it had.
            if (Util.hasInternet(Env.currentActivity)) {

                Util.showProDialog(Env.currentActivity);
                // The ViewModel is scoped to this fragment and set to the selected batch; every
                // value its LiveData emits while the fragment is active goes to onTestsLoaded.
                TestViewModel testViewModel = ViewModelProviders.of(this).get(TestViewModel.class);
                testViewModel.init(Config.getSelectedBatchId());
                testViewModel.getTestFromAPI().observe(this, testList -> onTestsLoaded(showTags, testList));

            } else
                Util.showNoInternetToast();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The reload depends only on the result code, whatever request code (104 or 105) started
        // the screen that returned.
        if (resultCode == 105) {

            loadTests(false);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.mbButton1:

                // The test and the button label come from view tags keyed by these ids; only a
                // label equal to View Results, ignoring case, does anything.
                TestAllStudentData.TestsBean testPast = (TestAllStudentData.TestsBean) view.getTag(R.id.txt_subject);
                String buttonText = (String) view.getTag(R.id.txt_teacher_name);

                if (buttonText.equalsIgnoreCase("View Results")) {

                    Intent intent = new Intent(Env.currentActivity, TestReportStudentActivity.class);
                    intent.putExtra("test_id", testPast.get_id());
                    intent.putExtra("test_name", testPast.getName());
                    intent.putExtra("attempts", testPast.getPublish_settings().getAttempts());
                    startActivityForResult(intent, 104);
                    Util.startAct(Env.currentActivity);
                }

                break;

            case R.id.mbButton2:

                // The second button uses other tag keys: Attempt opens the instructions with
                // request code 105, View Results opens the report as the first button does, and
                // any other label does nothing.
                TestAllStudentData.TestsBean testLive = (TestAllStudentData.TestsBean) view.getTag(R.id.txt_subject_parent);
                String type = (String) view.getTag(R.id.tvTeacherName);

                if (type.equalsIgnoreCase("Attempt")) {

                    Intent intent = new Intent(Env.currentActivity, TestInstructionsActivity.class);
                    intent.putExtra("test_id", testLive.get_id());
                    startActivityForResult(intent, 105);
                    Util.startAct(Env.currentActivity);

                } else if (type.equalsIgnoreCase("View Results")) {

                    Intent intent = new Intent(Env.currentActivity, TestReportStudentActivity.class);
                    intent.putExtra("test_id", testLive.get_id());
                    intent.putExtra("test_name", testLive.getName());
                    intent.putExtra("attempts", testLive.getPublish_settings().getAttempts());
                    startActivityForResult(intent, 104);
                    Util.startAct(Env.currentActivity);
                }

                break;
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_quize_test, container, false);
        // setupViews is posted to the UI thread, so the view is returned before its listeners and
        // first load are set up.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                setupViews(view);
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads the tests without rebuilding the chips, then reapplies the saved
        // scroll position.
        loadTests(false);
        restoreListState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The state goes into a field, not into outState, so it lasts only as long as this
        // fragment instance.
        listState = layoutManager.onSaveInstanceState();
    }

}
