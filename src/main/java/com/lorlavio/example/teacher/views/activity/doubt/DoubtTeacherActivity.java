/*
 * Shows a teacher's doubts in a tabbed pager and lets the user delete the doubts ticked in the
 * visible tab. onCreate sets the layout and calls initViews, which binds the views and calls
 * loadDoubts. The LiveData result from DoubtViewModel reaches onDoubtsLoaded, which rebuilds the
 * adapter through setupViewPager. Deleting goes through a confirmation dialog in onClick and then
 * deleteDoubts, and a successful response reloads the list. onActivityResult passes result code
 * 105 on to whichever doubt fragment is current.
 */
package com.lorlavio.example.teacher.views.activity.doubt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.doubt.DoubtViewPagerAdapter;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.teacher.model.DoubtViewModel;
import com.lorlavio.example.teacher.views.fragment.doubt.OpenDoubtFragment;
import com.lorlavio.example.teacher.views.fragment.doubt.SolvedDoubtFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DoubtTeacherActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton backButton;
    private Toolbar toolbar;
    private ImageView deleteButton;
    /**
     * Replaced on every load. onActivityResult reads it without a null check, so it must be set
     * before any result arrives; the delete dialog handles null.
     */
    private DoubtViewPagerAdapter viewPagerAdapter;
    /**
     * Created anew by each online loadDoubts call and hidden in onDoubtsLoaded.
     */
    private SkeletonScreen skeletonScreen;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Sends the ids to the bulk delete endpoint with the JWT token. The caller shows the progress
     * dialog first, and both callbacks dismiss it. Only a successful response that has a body
     * triggers loadDoubts to refresh the tabs.
     */
    private void deleteDoubts(List<String> selectedIds) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.doubtAllDelete(Config.getJwtToken(), selectedIds);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    GenericData data = response.body();
                    if (response.isSuccessful())
                        loadDoubts();
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // A failed request only prints the cause and closes the dialog, so the list stays
                // as it was.
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    private void initViews() {
        try {
            backButton = findViewById(R.id.imbBack);
            // Back uses a method reference and delete passes the activity itself, but both clicks
            // end up in the same onClick.
            backButton.setOnClickListener(this::onClick);
            viewPager = findViewById(R.id.vpDoubt);
            tabLayout = findViewById(R.id.tabDoubt);
            toolbar = findViewById(R.id.toolbar);
            deleteButton = findViewById(R.id.imbDelete);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            deleteButton.setOnClickListener(this);
            toolbar.setTitle(getResources().getString(R.string.doubts));
            // Loading starts only after every view is bound, because the skeleton needs viewPager
            // and the error snackbar needs coordinatorLayout.
            loadDoubts();

        } catch (Exception e) {
            // Any exception during binding is printed and swallowed, which leaves the later views
            // unbound.
            e.printStackTrace();
        }

    }

    /**
     * Hides the skeleton first. A null result or any code other than 200 still builds the pager,
     * with null data, and then shows a server error snackbar.
     */
    private void onDoubtsLoaded(DoubtListData doubtListData) {
        skeletonScreen.hide();
        if (doubtListData != null && doubtListData.getCode() == 200) setupViewPager(doubtListData.getDoubts());
        else {
            setupViewPager(null);
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Builds a new adapter on every call, so earlier tab fragments and their selection state are
     * replaced. setupWithViewPager then rebuilds the tabs from that adapter.
     */
    private void setupViewPager(List<DoubtListData.DoubtsBean> data) {
        try {
            viewPagerAdapter = new DoubtViewPagerAdapter(getSupportFragmentManager(), data);
            viewPager.setAdapter(viewPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDoubts() {
        try {
            // With no connection, only a toast is shown and no skeleton is created.
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(viewPager)
                        .load(R.layout.item_class_details_skeleton)
                        .show();
                // The ViewModel is scoped to this activity, so every reload reuses the same
                // instance, and init() runs before each fetch.
                DoubtViewModel doubtViewModel = ViewModelProviders.of(this).get(DoubtViewModel.class);
                doubtViewModel.init();
                // The activity is the lifecycle owner, so LiveData delivers to this callback only
                // while the activity is started.
                doubtViewModel.getDoubtsFromAPI(Config.getSelectedBatchId()).observe(this, doubtListData -> onDoubtsLoaded(doubtListData));
            } else Util.showNoInternetToast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 105 is handled, which is the code FinishWithResult sets. It is passed
        // on to the fragment in the current tab, whichever of the two doubt fragment types that
        // is.
        if (resultCode == 105) {
            Fragment frag = viewPagerAdapter.getCurrentFrag(viewPager.getCurrentItem());
            if (frag instanceof OpenDoubtFragment) {
                ((OpenDoubtFragment) frag).onActivityResult(requestCode, resultCode, data);
            } else if (frag instanceof SolvedDoubtFragment) {
                ((SolvedDoubtFragment) frag).onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Back finishes the activity and then calls Util.endAct on Env.currentActivity.
        if (view.getId() == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        } else if (view.getId() == R.id.imbDelete) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Handles only the two buttons set on the builder below.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            List<DoubtListData.DoubtsBean> selectedDoubtsList = new ArrayList<>();
                            // Only the visible tab's list is read, so doubts ticked in the other
                            // tab are not deleted. Both fragment types expose their list through a
                            // field named openDoubtsList.
                            Fragment frag = viewPagerAdapter == null ? null : viewPagerAdapter.getCurrentFrag(viewPager.getCurrentItem());
                            if (frag instanceof OpenDoubtFragment) {
                                selectedDoubtsList.addAll(((OpenDoubtFragment) frag).openDoubtsList);
                            } else if (frag instanceof SolvedDoubtFragment) {
                                selectedDoubtsList.addAll(((SolvedDoubtFragment) frag).openDoubtsList);
                            }
                            List<String> selectedIds = new ArrayList<>();

                            // Collects the ids of selected doubts. For example, three doubts with
                            // the first and third selected give a list of two ids.
                            for (DoubtListData.DoubtsBean d : selectedDoubtsList)
                                if (d.isSelect())
                                    selectedIds.add(d.get_id());

                            // An empty selection shows a snackbar and sends no request. The
                            // internet check runs before the progress dialog, so the dialog
                            // appears only when a request is actually sent.
                            if (selectedIds.size() > 0) {
                                if (Util.hasInternet(Env.currentActivity)) {
                                    Util.showProDialog(Env.currentActivity);
                                    deleteDoubts(selectedIds);
                                } else
                                    Util.showToast(getResources().getString(R.string.no_internet));
                            } else
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_select_atleast_one_doubt), Env.currentActivity);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            // Both buttons share the one listener above, which switches on the button that was
            // pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
            builder.setMessage("Are you sure you want to delete?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String batch_id = "", batch_name = "";

        Intent i = getIntent();

        // Each extra is read only if it is present; a missing extra keeps its empty default.
        if (i.hasExtra("batch_id"))
            batch_id = getIntent().getStringExtra("batch_id");

        if (i.hasExtra("batchName"))
            batch_name = getIntent().getStringExtra("batchName");

        // The layout must be set before initViews, because initViews looks up its views.
        setContentView(R.layout.activity_doubt_teacher);

        // onCreate already runs on the UI thread, so runOnUiThread runs initViews at once instead
        // of posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

    }
}
