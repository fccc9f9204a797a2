/*
 * Shows a list of course offerings fetched from the server and a full-screen dialog to create,
 * edit or delete one; each offering has a name and a batch. onCreateViewPost hands the inflated
 * layout to setupViews, which wires the views and calls loadOnBoardCourses to fill the
 * RecyclerView. Clicks on the create button, and on views tagged with an offering, reach onClick
 * and open showOfferingDialog. That dialog loads free batches into its autocomplete field and
 * sends create, edit or delete requests; each success closes the dialog, shows a snackbar and
 * reloads the list two seconds later. The batch input, the selected batch id and the name and id
 * lists are fields, so each newly opened dialog overwrites them.
 */
package com.lorlavio.example.teacher.views.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.AllBatchesData;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.OnboardCourseListAdapter;
import com.lorlavio.example.teacher.dao.CourseOfferedData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherOnBoardFragment extends BaseFragment {
    private TextView noDataText;
    private RecyclerView recyclerView;
    private OnboardCourseListAdapter courseAdapter;
    private CoordinatorLayout coordinatorLayout;
    private FloatingActionButton createButton;
    /**
     * Set to the fragment itself in setupViews and handed to every list adapter, so row clicks
     * arrive in onClick.
     */
    private View.OnClickListener clickListener;
    /**
     * Points at the autocomplete field of the most recently opened dialog; loadFreeBatches fills
     * whichever field this holds when its response arrives.
     */
    private AutoCompleteTextView batchInput;
    /**
     * Id of the chosen batch, with "" meaning none chosen; it changes only when a dialog opens or
     * a suggestion is picked, never from typed text alone.
     */
    private String selectedBatchId = "";
    /**
     * Kept index-aligned with batchIds: batchNames.get(i) is the display name of the batch whose
     * id is batchIds.get(i).
     */
    private List<String> batchNames = new ArrayList<>();
    private List<String> batchIds = new ArrayList<>();


    /**
     * Sends the new offering with the stored JWT; on success it closes the given dialog and
     * schedules a list reload, and on failure it leaves the dialog open so the user can retry.
     */
    private void createOffering(String name, String batchId, final AlertDialog dialog) {
        Call<GenericData> call = APIClient.getClient().create(APIInterface.class).createNewOffering(Config.getJwtToken(), name, batchId);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                // Hides the progress dialog whatever the outcome, since the caller showed it
                // before enqueuing.
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    GenericData genericData = response.body();
                    if (genericData != null && response.isSuccessful()) {
                        dialog.dismiss();
                        Util.showSuccessSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.Created_Successfully), Env.currentActivity);
                        // The reload waits 2000 ms on a Handler bound to the current thread's
                        // looper, so the success snackbar is shown before the list is refreshed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadOnBoardCourses();
                            }
                        }, 2000);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);

                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // A transport failure only logs the cause and hides the progress; no message is
                // shown and the dialog stays open.
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });


    }

    /**
     * Deletes by the offering's own id and, on success, follows the same close, snackbar and
     * delayed-reload sequence as createOffering.
     */
    private void deleteOffering(String offeringId, final AlertDialog dialog) {
        Call<GenericData> call = APIClient.getClient().create(APIInterface.class).deleteOffering(Config.getJwtToken(), offeringId);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    GenericData genericData = response.body();
                    if (genericData != null && response.isSuccessful()) {
                        dialog.dismiss();
                        Util.showSuccessSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.Deleted_Successfully), Env.currentActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadOnBoardCourses();
                            }
                        }, 2000);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);

                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Sends the edited name and batch id together with the offering id, so the server updates that
     * offering in place rather than adding a new one.
     */
    private void editOffering(String name, String batchId, String offeringId, final AlertDialog dialog) {
        Call<GenericData> call = APIClient.getClient().create(APIInterface.class).editOffering(Config.getJwtToken(), name, batchId, offeringId);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    GenericData genericData = response.body();
                    if (genericData != null && response.isSuccessful()) {
                        dialog.dismiss();
                        Util.showSuccessSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.EditSuccessfully), Env.currentActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadOnBoardCourses();
                            }
                        }, 2000);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);

                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Fetches the offerings and swaps between the list and the no-data text; a null or empty list
     * shows the text, and one or more items shows the list.
     */
    private void loadOnBoardCourses() {
        Call<CourseOfferedData> call = APIClient.getClient().create(APIInterface.class).getOnBoardCourse(Config.getJwtToken());
        call.enqueue(new Callback<CourseOfferedData>() {
            @Override
            public void onResponse(Call<CourseOfferedData> call, Response<CourseOfferedData> response) {
                // setupViews calls this without first showing a progress dialog; the dismiss here
                // covers the delayed reloads and any dialog still showing.
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    CourseOfferedData courseOfferedData = response.body();
                    if (courseOfferedData != null && response.isSuccessful()) {
                        if (courseOfferedData.getCourses_offered() != null && courseOfferedData.getCourses_offered().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                            // A fresh adapter is built on every load rather than updating the old
                            // one, and clickListener is passed through so edit clicks on rows
                            // reach onClick.
                            courseAdapter = new OnboardCourseListAdapter(Env.currentActivity, clickListener, courseOfferedData.getCourses_offered());
                            recyclerView.setAdapter(courseAdapter);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);

                }
            }

            @Override
            public void onFailure(Call<CourseOfferedData> call, Throwable t) {
                // Unlike the create, edit and delete callbacks, a transport failure here shows an
                // error snackbar.
                Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Fills the current dialog's batch field with batches the server reports as free; an empty
     * result disables the field so no batch can be picked.
     */
    private void loadFreeBatches() {
        Call<AllBatchesData> call = APIClient.getClient().create(APIInterface.class).getFreeBatch(Config.getJwtToken());
        call.enqueue(new Callback<AllBatchesData>() {
            @Override
            public void onResponse(Call<AllBatchesData> call, Response<AllBatchesData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    AllBatchesData allBatchesData = response.body();
                    if (allBatchesData != null && response.isSuccessful()) {
                        if (allBatchesData.getBatches().size() > 0) {
                            batchInput.setEnabled(true);
                            // the lists are shared across dialogs, so start fresh each time
                            batchNames.clear();
                            batchIds.clear();
                            for (AllBatchesData.Batches batches : allBatchesData.getBatches()) {
                                batchNames.add(batches.getName());
                                batchIds.add(batches.getId());
                            }
                            // The adapter holds the shared batchNames list, and
                            // AutoCompleteTextView filters it as the user types.
                            ArrayAdapter adapter = new ArrayAdapter(Env.currentActivity, R.layout.item_batches_for_list, R.id.batch_name_info, batchNames);
                            batchInput.setAdapter(adapter);
                        } else {
                            batchInput.setEnabled(false);
                            Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.No_free_batch_found), Env.currentActivity);
                        }
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);

                }
            }

            @Override
            public void onFailure(Call<AllBatchesData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Binds the list screen's views and starts the first load; any exception is printed and the
     * remaining setup steps are skipped.
     */
    private void setupViews(View v) {
        try {
            clickListener = this;
            recyclerView = v.findViewById(R.id.recycler_view);
            noDataText = v.findViewById(R.id.txtNoData);
            coordinatorLayout = v.findViewById(R.id.coordinatorLayout);
            createButton = v.findViewById(R.id.fbCreateNew);
            // Size is not fixed because each reload replaces the adapter with a list of a
            // different length.
            recyclerView.setHasFixedSize(false);

            createButton.setOnClickListener(this);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);

            // The first load runs only when a connection is present; otherwise the user sees a
            // toast and the list keeps its layout defaults until a later reload.
            if (Util.hasInternet(Env.currentActivity)) {
                loadOnBoardCourses();
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Receives clicks from the create button and from list rows; any other view id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fbCreateNew:
                showOfferingDialog(false, null);
                break;
            case R.id.imvEdit:
                // The tag of an imvEdit view is cast to CoursesOfferedBean, so whatever registers
                // this listener on that view must tag it with its row's offering, or the cast
                // throws.
                CourseOfferedData.CoursesOfferedBean bean = (CourseOfferedData.CoursesOfferedBean) view.getTag();
                showOfferingDialog(true, bean);
                break;
        }
    }

    /**
     * Builds and shows the offering dialog in create mode (isEditMode false, offeredBean null) or
     * edit mode (offeredBean required), then loads free batches into it.
     */
    private void showOfferingDialog(boolean isEditMode, CourseOfferedData.CoursesOfferedBean offeredBean) {
        try {
            AlertDialog.Builder createDialog = new AlertDialog.Builder(getContext());
            createDialog.setTitle("");
            View customView = getLayoutInflater().inflate(R.layout.pop_up_add_board_course, null);
            createDialog.setView(customView);
            final AlertDialog dialog = createDialog.create();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Window attributes are copied, widened to MATCH_PARENT in both directions and applied
            // before show, so the dialog opens full screen.
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.show();

            Button createButton, cancelButton, deleteButton;
            cancelButton = (MaterialButton) customView.findViewById(R.id.mbCancel);
            createButton = (MaterialButton) customView.findViewById(R.id.mbSave);
            deleteButton = (MaterialButton) customView.findViewById(R.id.mbDelete);
            // Overwrites the field so the pending loadFreeBatches call, and any batch selection,
            // act on this dialog.
            batchInput = customView.findViewById(R.id.actvFreeBatch);

            final EditText nameInput = customView.findViewById(R.id.txtName);

            TextView title = customView.findViewById(R.id.txtTitle);

            if (isEditMode) {
                title.setText(getResources().getString(R.string.Edit_Offering));
                nameInput.setText(offeredBean.getName());
                // Edit mode starts with the offering's current batch id, so saving without picking
                // a new suggestion keeps that batch.
                selectedBatchId = offeredBean.getBatch_id().get_id();
                // The false argument sets the text without filtering, so no suggestion dropdown
                // opens when the dialog appears.
                batchInput.setText(offeredBean.getBatch_id().getName(), false);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                title.setText(getResources().getString(R.string.New_Offering));
                // Reset so that a batch chosen in an earlier dialog cannot carry over into a new
                // offering.
                selectedBatchId = "";
                // Hidden in create mode; this also means the delete handler, which reads
                // offeredBean, cannot be reached while offeredBean is null.
                deleteButton.setVisibility(View.GONE);
            }

            batchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Util.hideKeyboard(getActivity(), view);
                    // The position indexes the filtered suggestion list, not batchNames, so the
                    // item's text is looked up by name to find its id. For example, with names
                    // [Morning, Evening] and ids [a1, b2], typing "Eve" leaves one suggestion at
                    // position 0; its text "Evening" has index 1 in batchNames, which gives b2.
                    // When two batches share a name, indexOf returns the first, so the first one's
                    // id is used.
                    selectedBatchId = batchIds.get(batchNames.indexOf(String.valueOf(batchInput.getAdapter().getItem(position))));
                }
            });
            // The progress dialog shown here is dismissed in deleteOffering's callback.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        deleteOffering(offeredBean.get_id(), dialog);
                    } else {
                        Util.showToast(getResources().getString(R.string.no_internet));
                    }
                }
            });

            createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both inputs are trimmed, so a name made only of spaces counts as empty.
                    String offeringName = nameInput.getText().toString().trim();
                    String batchName = batchInput.getText().toString().trim();

                    if (TextUtils.isEmpty(offeringName)) {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Enter_your_course_name), Env.currentActivity);
                        return;
                    }
                    // Typed text alone is not enough: a suggestion must have been picked in create
                    // mode (or the edit-mode batch kept) so that selectedBatchId is non-empty.
                    if (TextUtils.isEmpty(batchName)
                            || TextUtils.isEmpty(selectedBatchId)) {

                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.select_your_batch_first), Env.currentActivity);
                        return;
                    }

                    // The mode chosen when the dialog opened decides whether the offering's id is
                    // sent for an update or a new offering is created.
                    if (isEditMode) {
                        if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            editOffering(offeringName, selectedBatchId, offeredBean.get_id(), dialog);
                        } else
                            Util.showToast(getResources().getString(R.string.no_internet));
                    } else {

                        if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            createOffering(offeringName, selectedBatchId, dialog);
                        } else
                            Util.showToast(getResources().getString(R.string.no_internet));
                    }


                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Runs last, after the dialog is shown and batchInput points at its field, so the
            // loaded names are attached to this dialog; its progress dialog is dismissed in
            // loadFreeBatches' callback.
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                loadFreeBatches();
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Inflates the list layout without attaching it to the container and runs setupViews through
     * runOnUiThread, which runs it at once when already on the UI thread and otherwise queues it
     * for that thread.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {

        final View rV = inflater.inflate(R.layout.fragment_teacher_on_board, container, false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews(rV);
            }
        });


        return rV;
    }

}
