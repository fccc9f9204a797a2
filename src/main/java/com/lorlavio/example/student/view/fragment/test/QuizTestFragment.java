/*
 * Shows the quiz tests (type 0) from a list handed to the constructor, lets the user narrow them
 * with tag chips, and reloads them from the API on pull-to-refresh or when a launched test screen
 * returns result code 105. The full quiz list lives in allQuizTests, the visible subset in
 * filteredTests, and each change builds a new QuizeTestAdapter through showTests. Both setTests
 * and handleTestData can rebuild the chip set from the tag names of the quiz tests. initViews has
 * to bind the views before any loading or display method runs, because they all use those fields
 * directly. Button taps in list rows come back to onClick, which opens the report or instructions
 * screen, or the batch list.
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
import com.lorlavio.example.student.adapter.test.QuizeTestAdapter;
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

public class QuizTestFragment extends BaseFragment {

    /**
     * Holds only the type-0 tests from the latest data. It is the source for both tag filtering
     * and chip names.
     */
    private List<TestAllStudentData.TestsBean> allQuizTests = new ArrayList<>();
    /**
     * Set only by the list constructor and read once by initViews. With the no-argument
     * constructor it stays empty, so the first display shows the empty message.
     */
    private List<TestAllStudentData.TestsBean> testList = new ArrayList<>();
    /**
     * The list given to the current adapter. It is cleared and refilled in place on each filter
     * change or reload.
     */
    private List<TestAllStudentData.TestsBean> filteredTests = new ArrayList<>();

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView noLiveClassView;
    private TextView filterTextView;
    private SwipeRefreshLayout swipeRefresh;
    private ChipGroup chipGroup;
    private QuizeTestAdapter testAdapter;
    private View.OnClickListener itemClickListener;
    private SkeletonScreen skeletonScreen;
    /**
     * Scroll state of the layout manager. It stays null until the first onSaveInstanceState, then
     * is reapplied after every adapter swap and in onResume.
     */
    private Parcelable listState = null;
    private String selectedTag = "";
    /**
     * Because this is a HashSet, a tag shared by several tests gives one chip. The match is
     * case-sensitive, though, so "Math" and "math" each get their own chip. Iteration order is not
     * defined, so chip order may vary.
     */
    private HashSet<String> tagNames = new HashSet<>();

    public QuizTestFragment() {
    }

    public QuizTestFragment(List<TestAllStudentData.TestsBean> listTests) {
        this.testList = listTests;
    }

    private void initViews(View view) {
        try {
            // The fragment itself goes to each adapter as the row click handler, which routes
            // button taps to onClick.
            itemClickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);

            noLiveClassView = view.findViewById(R.id.txtNoLiveClass);
            filterTextView = view.findViewById(R.id.txtFilter);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            chipGroup = view.findViewById(R.id.chipGroup);
            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary,
                    R.color.colorAccent);

            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {
                    // The chip's tag holds the same name set as its text in addTagChips, so it
                    // serves as the filter key.
                    Chip chip = group.findViewById(checkedId);

                    selectedTag = (String) chip.getTag();
                    // Each chip is restyled on every change. The selected one is checked and
                    // disabled so a second tap cannot uncheck it, and the others go back to white,
                    // enabled and unchecked.
                    for (int i = 0; i < chipGroup.getChildCount(); i++) {
                        Chip chip2 = (Chip) chipGroup.getChildAt(i);
                        if (!chip2.getText().toString().equalsIgnoreCase(selectedTag)) {
                            chip2.setChipBackgroundColor(
                                    ColorStateList.valueOf(getResources().getColor(R.color.white)));
                            chip2.setTextColor(getResources().getColor(R.color.md_grey800));
                            chip2.setChecked(false);
                            chip2.setEnabled(true);
                        } else {
                            chip2.setChecked(true);
                            chip2.setEnabled(false);
                            chip2.setChipBackgroundColor(
                                    ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                            chip2.setTextColor(getResources().getColor(R.color.white));
                        }
                    }

                    // Rebuilds the visible list from allQuizTests using case-insensitive tag
                    // matching. For example, selecting "algebra" keeps a test tagged "Algebra".
                    filteredTests.clear();
                    for (TestAllStudentData.TestsBean test : allQuizTests) {
                        for (TestAllStudentData.TestsBean.TagsBean tag_ : test.getTags()) {
                            if (tag_.getName().equalsIgnoreCase(selectedTag)) {
                                filteredTests.add(test);
                            }
                        }
                    }
                    // "All" is not a real tag, so every quiz test is appended here.
                    if (selectedTag.equalsIgnoreCase("All")) {
                        filteredTests.addAll(allQuizTests);
                    }
                    showTests(filteredTests);
                }
            });

            // A refresh passes false so the existing chips are kept rather than added again.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchTestsFromApi(false);
                }
            });

            // First fill from the constructor list, which also builds the tag chips.
            setTests(testList, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the type-0 tests from listTests and shows them. When isAddTag is true it also rebuilds
     * tagNames and adds chips for them. Null or empty input shows the empty message and leaves
     * allQuizTests as it was.
     */
    private void setTests(List<TestAllStudentData.TestsBean> listTests, boolean isAddTag) {
        try {
            if (listTests != null && listTests.size() > 0) {
                allQuizTests.clear();
                if (listTests != null && listTests.size() > 0) {
                    for (TestAllStudentData.TestsBean test : listTests) {
                        // Type 0 marks a quiz test here. Every other type is dropped from this
                        // list.
                        if (test.getType() == 0) {
                            allQuizTests.add(test);
                        }
                    }
                    filteredTests.clear();
                    filteredTests.addAll(allQuizTests);
                    showTests(filteredTests);
                    if (isAddTag) {
                        if (allQuizTests != null && allQuizTests.size() > 0) {
                            tagNames.clear();
                            // "All" goes in first, so the chip group always offers a way back to
                            // the full list.
                            tagNames.add("All");
                            for (TestAllStudentData.TestsBean test : allQuizTests) {
                                for (TestAllStudentData.TestsBean.TagsBean tag : test.getTags()) {
                                    tagNames.add(tag.getName());
                                }
                            }
                            addTagChips(tagNames);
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
     * Observer callback for the API result. It removes the loading placeholder and refresh
     * spinner, caches non-empty results, and shows the type-0 tests. Null data or an empty test
     * list shows the empty message, and the cache is left untouched.
     */
    private void handleTestData(boolean isAddTag, TestAllStudentData data) {
        // skeletonScreen is created in fetchTestsFromApi before the observer is attached, so it is
        // set by the time this runs.
        skeletonScreen.hide();
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        if (data != null) {
            allQuizTests.clear();
            if (data != null && data.getTests().size() > 0) {
                // Caches the raw test list as JSON under a key built from the selected batch id,
                // and stores the response ts under the same key plus "_ts". Each commit writes
                // synchronously.
                String json = new Gson().toJson(data.getTests());
                Config.editor.putString(Config.getSelectedBatchId() + "_test_student", json);
                Config.editor.commit();
                Config.editor.putLong(Config.getSelectedBatchId() + "_test_student_ts", data.getTs());
                Config.editor.commit();

                for (TestAllStudentData.TestsBean test : data.getTests()) {
                    if (test.getType() == 0) {
                        allQuizTests.add(test);
                    }
                }
                filteredTests.clear();
                filteredTests.addAll(allQuizTests);

                showTests(filteredTests);
                if (isAddTag) {
                    if (allQuizTests != null && allQuizTests.size() > 0) {
                        tagNames.clear();
                        tagNames.add("All");
                        for (TestAllStudentData.TestsBean test : allQuizTests) {
                            for (TestAllStudentData.TestsBean.TagsBean tag : test.getTags()) {
                                tagNames.add(tag.getName());
                            }
                        }
                        addTagChips(tagNames);
                    }
                }
            } else {
                // allQuizTests has already been cleared, so an empty response also empties the
                // list used for filtering.
                showTests(null);
            }
        } else {
            showTests(null);
        }
    }

    /**
     * Appends one chip per name without removing existing chips. The filter label is shown
     * whenever the set is non-empty, and callers always pass a set that contains "All".
     */
    private void addTagChips(HashSet<String> tagName) {
        try {
            if (tagName.size() > 0) {
                filterTextView.setVisibility(View.VISIBLE);
            }
            for (String id : tagName) {

                // The chip is inflated with no parent, so it takes its layout params from
                // chipGroup when it is added.
                Chip childChip = (Chip) LayoutInflater.from(Env.currentActivity).inflate(R.layout.chip_layout, null);
                childChip.setText(id);
                // The tag repeats the text so the check listener can read the name without parsing
                // the label.
                childChip.setTag(id);

                chipGroup.addView(childChip);
            }
        } catch (Exception e) {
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

    /**
     * Null or empty input hides the list and shows the empty message. Otherwise a new adapter is
     * built for the list and the saved scroll position is reapplied.
     */
    private void showTests(List<TestAllStudentData.TestsBean> listTests) {
        try {
            if (listTests != null && listTests.size() > 0) {
                noLiveClassView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                testAdapter = new QuizeTestAdapter(Env.currentActivity, itemClickListener, listTests);
                recyclerView.setAdapter(testAdapter);
                restoreListState();
            } else {
                recyclerView.setVisibility(View.GONE);
                noLiveClassView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With no connection this only shows a toast, and the current list stays as it is.
     */
    private void fetchTestsFromApi(boolean isAddTag) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // A placeholder layout covers the list while loading, using the current adapter.
                // handleTestData hides it.
                skeletonScreen = Skeleton.bind(recyclerView).adapter(testAdapter).load(R.layout.item_skeleton).show();
                // The ViewModel is scoped to this fragment and the LiveData is observed with the
                // fragment as lifecycle owner. The isAddTag value is captured for the callback.
                TestViewModel testModel = ViewModelProviders.of(this).get(TestViewModel.class);
                testModel.init(Config.getSelectedBatchId());
                testModel.getTestFromAPI().observe(this, testsBeans -> handleTestData(isAddTag, testsBeans));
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

        // Only the result code is checked, not the request code. Reports are started with 104 and
        // attempts with 105 in onClick, so whichever activity returns 105 triggers a reload.
        if (resultCode == 105) {
            fetchTestsFromApi(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mbButton1:
                // The test bean and the button label come from tags on the tapped view, stored
                // under resource-id keys. Only the label text decides the action.
                TestAllStudentData.TestsBean tData = (TestAllStudentData.TestsBean) v.getTag(R.id.txt_subject);

                String title = (String) v.getTag(R.id.txt_teacher_name);
                // This button acts only when its label is "View Results". Any other label does
                // nothing.
                if (title.equalsIgnoreCase("View Results")) {
                    Intent intent = new Intent(Env.currentActivity, TestReportStudentActivity.class);
                    intent.putExtra("test_id", tData.get_id());
                    intent.putExtra("test_name", tData.getName());
                    intent.putExtra("attempts", tData.getPublish_settings().getAttempts());
                    // The test id, name and allowed attempts go to the report screen, which is
                    // started with request code 104.
                    startActivityForResult(intent, 104);
                    Util.startAct(Env.currentActivity);
                }

                break;
            case R.id.mbButton2:
                TestAllStudentData.TestsBean testsBean = (TestAllStudentData.TestsBean) v.getTag(R.id.txt_subject_parent);
                String titleText = (String) v.getTag(R.id.tvTeacherName);
                // Labels are compared ignoring case. "Attempt" opens the instructions screen with
                // only the test id.
                if (titleText.equalsIgnoreCase("Attempt")) {
                    Intent intent = new Intent(Env.currentActivity, TestInstructionsActivity.class);
                    intent.putExtra("test_id", testsBean.get_id());
                    startActivityForResult(intent, 105);
                    Util.startAct(Env.currentActivity);
                } else if (titleText.equalsIgnoreCase("View Results")) {
                    Intent intent = new Intent(Env.currentActivity, TestReportStudentActivity.class);
                    intent.putExtra("test_id", testsBean.get_id());
                    intent.putExtra("test_name", testsBean.getName());
                    intent.putExtra("attempts", testsBean.getPublish_settings().getAttempts());
                    startActivityForResult(intent, 104);
                    Util.startAct(Env.currentActivity);
                } else if (titleText.equalsIgnoreCase("Join the batch to unlock")) {
                    // The batch list can only be opened when the host activity is
                    // TestV2StudentActivity. Otherwise the tap is ignored.
                    if (Env.currentActivity instanceof TestV2StudentActivity) {
                        ((TestV2StudentActivity) (Env.currentActivity)).openBatchList();
                    }
                }

                break;
        }

    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_quize_test, container, false);
        // runOnUiThread runs the action at once when already on the main thread, so the views are
        // normally bound before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                initViews(view);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the last saved scroll position when the fragment returns to the foreground.
        restoreListState();

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captures the scroll position so later adapter swaps and onResume can restore it.
        listState = layoutManager.onSaveInstanceState();
    }
}
