/*
 * Shows a teacher's published tests (status 1) in a RecyclerView, with tag chips that filter the
 * list and swipe-to-refresh that reloads it from the server. Data arrives either through the
 * constructor list, shown once the views are built, or through fetchTests, whose LiveData result
 * goes to onTestsLoaded. Both paths copy status-1 tests into publishedTests and then into
 * filteredTests, and pass that list to showTests, which builds a new adapter. Item clicks reach
 * this fragment's onClick: the item button publishes a test, and the options icon opens a popup
 * whose delete action unpublishes it; each successful server action triggers a refetch. The scroll
 * position is stored in a field on save and reapplied on resume and whenever a new adapter is
 * attached.
 */
package com.lorlavio.example.teacher.views.fragment.test;

import android.content.Context;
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
import com.lorlavio.example.teacher.adapter.test.UpComingTestAdapter;
import com.lorlavio.example.teacher.dao.TestAllData;
import com.lorlavio.example.teacher.model.TestViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class UpComingTestFragment extends BaseFragment {


    /**
     * Tests whose status is 1, rebuilt from each load; the chip filter reads from this list.
     */
    private List<TestAllData.TestsBean> publishedTests = new ArrayList<>();
    /**
     * List currently shown; cleared and refilled on each load or chip change, and passed to the
     * adapter.
     */
    private List<TestAllData.TestsBean> filteredTests = new ArrayList<>();
    private List<TestAllData.TestsBean> allTests = new ArrayList<>();
    private ChipGroup chipGroup;
    private TextView filterText;
    /**
     * Tag of the checked chip; "All" selects every published test.
     */
    private String selectedTag = "";
    /**
     * Distinct tag names plus "All"; as a HashSet it drops duplicates but gives no fixed chip
     * order.
     */
    private HashSet<String> tagNames = new HashSet<>();
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayoutManager layoutManager;
    private SkeletonScreen skeletonScreen;
    private UpComingTestAdapter adapter;
    private TextView emptyText;
    private SwipeRefreshLayout swipeRefresh;
    private View.OnClickListener itemClickListener;
    /**
     * Scroll state of the layout manager; it stays null until onSaveInstanceState runs.
     */
    private Parcelable listState = null;

    /**
     * With this constructor allTests stays empty, so the first setTests shows the empty text.
     */
    public  UpComingTestFragment(){
    }

    public  UpComingTestFragment(List<TestAllData.TestsBean> allTests){
        this.allTests = allTests;
    }

    private void initViews(View view){
        try{
            // Passes the fragment itself to every adapter as the click listener, so item clicks
            // reach onClick below.
            itemClickListener = this;
            swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorAccent,
                    R.color.colorPrimary,
                    R.color.colorAccent);
            recyclerView = view.findViewById(R.id.recycler_view);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            emptyText = view.findViewById(R.id.txtNoLiveClass);
            filterText = view.findViewById(R.id.txtFilter);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            chipGroup= view.findViewById(R.id.chipGroup);
            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(@NonNull ChipGroup chipGroup, int i) {
                    // After a chip is checked it is disabled, so the user can't uncheck it by
                    // tapping again; a chip is replaced only by checking another.
                    Chip chip  = chipGroup.findViewById(i);
                    // The tag is the plain name string set in addFilterChips, so it matches the
                    // chip text.
                    selectedTag = (String)chip.getTag();

                    for (int j =0;j < chipGroup.getChildCount();j++){
                        Chip child = (Chip)chipGroup.getChildAt(j);
                        // Restyles every chip: the match gets primary colours and is locked, and
                        // all the others are reset to white and re-enabled.
                        if(child.getText().toString().equalsIgnoreCase(selectedTag)){
                            child.setChecked(true);
                            child.setEnabled(false);
                            child.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                            child.setTextColor(getResources().getColor(R.color.white));
                        }
                        else {
                            child.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                            child.setTextColor(getResources().getColor(R.color.md_grey800));
                            child.setChecked(false);
                            child.setEnabled(true);
                        }
                    }

                    filteredTests.clear();
                    for(TestAllData.TestsBean test:publishedTests){
                        // A test is added once for each of its tags that matches, ignoring case.
                        for(TestAllData.TestsBean.TagsBean tag: test.getTags()){
                            if(tag.getName().equalsIgnoreCase(selectedTag)){
                                filteredTests.add(test);
                            }
                        }
                    }

                    // "All" is added as a chip and is not a tag of the tests, so this branch shows
                    // the whole published list.
                    if(selectedTag.equalsIgnoreCase("All")){
                        filteredTests.addAll(publishedTests);
                    }
                    showTests(filteredTests);
                }
            });

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // A refresh reloads the tests but keeps the current chips, because isRefresh
                    // is false here.
                    fetchTests(false);
                }
            });
            // Shows the constructor data, and builds the chips because isRefresh is true.
            setTests(allTests, true);
        }
        catch (Exception exp){
            exp.printStackTrace();
        }
    }

    private void publishTest(String testId){
        try{
            if(Util.hasInternet(Env.currentActivity)){
                Util.showProDialog(Env.currentActivity);
                TestViewModel model = ViewModelProviders.of(getActivity()).get(TestViewModel.class);
                // Starts the ViewModel with an empty batch id for this action-only call.
                model.init("", true);
                // The observer is tied to the activity lifecycle, and its result goes to
                // handleActionResult.
                model.publishTestFromServer(testId).observe(getActivity(),(data)->{handleActionResult(data);});
            }
            else{
                Util.showNoInternetToast();
            }
        }
        catch (Exception exp){
            exp.printStackTrace();
        }
    }

    /**
     * Treats any non-null response as success: it refetches the list and shows the server's status
     * text; null shows a generic server error.
     */
    private void handleActionResult(GenericData inputData){
        if(inputData != null){
            fetchTests(false);
            Util.showSuccessSnackBar(coordinatorLayout, inputData.getStatus(),Env.currentActivity);
        }
        else{
            Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try),Env.currentActivity);
        }
    }

    /**
     * Called from the LiveData observer in fetchTests; a null result means the load failed and
     * shows the empty state.
     */
    private void onTestsLoaded(boolean isRefresh, TestAllData data){

        // skeletonScreen is assigned in fetchTests, the path that leads to this method.
        skeletonScreen.hide();
        if(swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }

        if (data != null) {

            publishedTests.clear();
            filteredTests.clear();
            // Caches the raw test list as JSON under "<batchId>_test_teacher"; commit writes the
            // value synchronously.
            if(data.getTests()!= null && data.getTests().size() > 0) {
                String testString = new Gson().toJson(data.getTests());
                Config.editor.putString(Config.getSelectedBatchId() + "_test_teacher", testString);
                Config.editor.commit();

                for(TestAllData.TestsBean test:data.getTests()){
                    // Only tests with status 1 count as published; the others are dropped from
                    // both lists.
                    if(test.getStatus() == 1){
                        publishedTests.add(test);
                    }
                }

                filteredTests.clear();
                filteredTests.addAll(publishedTests);
            }

            // A response with no tests leaves filteredTests empty, so showTests shows the empty
            // text.
            showTests(filteredTests);
            if(isRefresh) {
                if (publishedTests != null && publishedTests.size() > 0) {
                    tagNames.clear();
                    tagNames.add("All");
                    for(TestAllData.TestsBean test:publishedTests){
                        for(TestAllData.TestsBean.TagsBean tag: test.getTags()){
                            tagNames.add(tag.getName());
                        }
                    }

                    addFilterChips(tagNames);
                }
            }
        }
        else {
            showTests(null);
        }
    }

    private void showTests(List<TestAllData.TestsBean> tests){
        try{
            // A null or empty list hides the RecyclerView and shows the empty text instead.
            if(tests != null && tests.size() > 0){
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter is made for every list shown, so the scroll position would reset;
                // restoreListState below puts it back.
                adapter= new UpComingTestAdapter(Env.currentActivity,itemClickListener,tests);
                recyclerView .setAdapter(adapter);
                restoreListState();
            }
            else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception exp){
            exp.printStackTrace();
        }
    }

    /**
     * Same filtering as onTestsLoaded, but for a list already in memory; it writes nothing to the
     * cache.
     */
    private void setTests(List<TestAllData.TestsBean> inputTests, boolean isRefresh){
        try{
            if (inputTests != null && inputTests.size() > 0) {

                publishedTests.clear();
                // Repeats the outer check, so inside it this is always true.
                if(inputTests != null && inputTests.size() > 0) {
                    for(TestAllData.TestsBean test:inputTests){
                        if(test.getStatus() == 1){
                            publishedTests.add(test);
                        }
                    }
                    filteredTests.clear();
                    filteredTests.addAll(publishedTests);
                }

                showTests(filteredTests);
                // Chips are rebuilt only when isRefresh is true, which is the path from initViews.
                if(isRefresh) {
                    if (publishedTests != null && publishedTests.size() > 0) {
                        tagNames.clear();
                        tagNames.add("All");
                        for(TestAllData.TestsBean test:publishedTests){
                            for(TestAllData.TestsBean.TagsBean tag: test.getTags()){
                                tagNames.add(tag.getName());
                            }
                        }

                        addFilterChips(tagNames);
                    }
                }
            }
            else {
                showTests(null);
            }
        }
        catch (Exception exp){
            exp.printStackTrace();
        }
    }

    private void fetchTests(boolean isRefresh){
        try{
            if (Util.hasInternet(Env.currentActivity)) {
                // Shows placeholder rows over the list until onTestsLoaded hides them.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();
                // Scoped to this fragment, unlike the publish and delete calls, which use the
                // activity's ViewModel.
                TestViewModel model = ViewModelProviders.of(this).get(TestViewModel.class);
                model.init(Config.getSelectedBatchId(), true);
                model.getTestFromAPI().observe(this, (data) -> {
                    onTestsLoaded(isRefresh,data);
                });
            }
            else{
                // Offline, the refresh spinner is stopped here because onTestsLoaded will not run.
                swipeRefresh.setRefreshing(false);
                Util.showNoInternetToast();
            }
        }
        catch (Exception exp){
            skeletonScreen.hide();
            exp.printStackTrace();
        }
    }

    /**
     * Adds one chip per name without removing existing chips, so a second call would duplicate
     * them.
     */
    private void addFilterChips(HashSet<String> tagNames){
        try{
            filterText.setVisibility(View.VISIBLE);
            Chip chip;
            for(String name:tagNames){
                // Inflated with no parent; the chip gets its layout params when it is added to the
                // group.
                chip = (Chip) LayoutInflater.from(Env.currentActivity).inflate(R.layout.chip_layout, null);
                chip.setText(name);
                chip.setTag(name);
                chipGroup.addView(chip);
            }
        }
        catch (Exception exp){
            exp.printStackTrace();
        }
    }

    private void showOptionsMenu(View anchor, TestAllData.TestsBean test){
        try{
            final LayoutInflater layoutInflater = (LayoutInflater) Env.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View viewHelp = layoutInflater.inflate(R.layout.custom_test_menu_layout, null);
            // -2 is WRAP_CONTENT, so the popup sizes to its menu layout.
            final PopupWindow popupWindow = new PopupWindow(viewHelp, -2, -2);
            // setElevation exists only from API 21, so older devices show the popup without a
            // shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(5.0f);
            }


            MaterialButton delete = viewHelp.findViewById(R.id.mbDelete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Util.hasInternet(Env.currentActivity)){
                        Util.showProDialog(Env.currentActivity);
                        TestViewModel model = ViewModelProviders.of(getActivity()).get(TestViewModel.class);
                        model.init("", true);
                        // The delete button calls the unpublish endpoint with the test's id;
                        // onDeleteResult handles the reply and closes the popup.
                        model.unPublishTestFromServer(test.get_id()).observe(getActivity(),(data)->{
                            onDeleteResult(popupWindow,data);});
                    }
                    else{
                        Util.showNoInternetToast();
                    }
                }
            });

            MaterialButton unpublish = viewHelp.findViewById(R.id.mbUnpublish);
            // This unpublish button is hidden and its handler does nothing, so delete is the only
            // visible action.
            unpublish.setVisibility(View.GONE);
            unpublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // A touch outside the popup dismisses it.
            popupWindow.setOutsideTouchable(true);

            popupWindow.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM | Gravity.START);
        }
        catch (Exception exp){
            exp.printStackTrace();
        }
    }

    /**
     * The popup closes only on success; on a null response it stays open next to the error
     * snackbar.
     */
    private void onDeleteResult(PopupWindow popupWindow, GenericData inputData){
        if(inputData!=null){
            popupWindow.dismiss();
            fetchTests(false);
            Util.showSuccessSnackBar(coordinatorLayout, inputData.getStatus(),Env.currentActivity);
        }
        else{
            Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try),Env.currentActivity);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case casts the clicked view's tag to TestsBean, so the adapter must set the bound
        // test as the tag on these views.
        switch (v.getId()){
            case R.id.mbButton:
                TestAllData.TestsBean testBOj = (TestAllData.TestsBean)v.getTag();
                publishTest(testBOj.get_id());
                break;
            case R.id.imbOption:
                testBOj = (TestAllData.TestsBean)v.getTag();
                showOptionsMenu(v, testBOj);
                break;
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_up_coming_test, container, false);
        // onCreateView runs on the UI thread, and runOnUiThread then runs the task at once, so the
        // views are ready before the view is returned.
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
        // Reapplies the saved scroll position when the fragment comes back to the foreground.
        restoreListState();
    }

    private void restoreListState() {
        try {
            // No-op until a state has been saved; a null layoutManager before initViews lands in
            // the catch.
            if (listState != null) {
                layoutManager.onRestoreInstanceState(listState);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept in a field, not in outState, so the position survives only while this fragment
        // instance lives.
        listState = layoutManager.onSaveInstanceState();
    }
}
