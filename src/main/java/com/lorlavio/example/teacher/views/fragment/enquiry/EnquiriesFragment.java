/*
 * Shows a teacher's enquiries as a list split into open and closed tabs, with search, a
 * full-screen detail dialog and create/edit screens. initViews wires the views, chips, optional
 * SearchView and adapter, then loadEnquiries fetches every enquiry with Retrofit and rebuilds
 * three shared lists: allEnquiries holds everything, openEnquiries the subset for the current tab,
 * and visibleEnquiries the rows the adapter draws. Tab changes and searches only reshuffle these
 * lists and call notifyDataSetChanged. Status changes, batch assignment and deletion call the API
 * and then reload the whole list after a two-second delay.
 */
package com.lorlavio.example.teacher.views.fragment.enquiry;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.AllBatchesData;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.enquiry.EnquiryAdapter;
import com.lorlavio.example.teacher.dao.FollowupData;
import com.lorlavio.example.teacher.views.activity.enquiry.CreateNewEnquiryActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * BaseFragment supplies the onCreateViewPost hook, and since this fragment is assigned to an
 * OnClickListener field, it also supplies the click interface that onClick implements.
 */
public class EnquiriesFragment extends BaseFragment {

    /**
     * Set to this fragment in initViews and handed to the adapter, so row clicks arrive in
     * onClick.
     */
    private View.OnClickListener clickListener;

    /**
     * Anchor for every success and error snack bar shown by this fragment.
     */
    private CoordinatorLayout coordinatorLayout;

    private TextView noDataView;
    private RecyclerView recyclerView;
    /**
     * The chips act as tab headers, and loadEnquiries writes the open and closed counts into their
     * text.
     */
    private Chip openChip;
    private Chip closedChip;

    /**
     * Autocomplete field inside the detail dialog currently open; it is reassigned each time a
     * dialog is built, and loadBatches fills its suggestions.
     */
    private AutoCompleteTextView batchesInput;
    /**
     * Last batch list returned by the server; null until loadBatches first succeeds, and kept as
     * is when a later load returns no batches.
     */
    private ArrayList<AllBatchesData.Batches> batches;
    /**
     * Id of the batch picked from the suggestions; reset to null for each dialog so only an actual
     * pick in that dialog can enable adding to a batch.
     */
    private String selectedBatchId;

    /**
     * Enquiries of the tab being shown: open ones after a load or a tap on the open chip, closed
     * ones after a tap on the closed chip; search filters only this list.
     */
    private List<FollowupData.EnquiriesBean> openEnquiries = new ArrayList<>();
    /**
     * Every enquiry from the last successful load; tab switches derive their subset from it
     * without a network call.
     */
    private List<FollowupData.EnquiriesBean> allEnquiries = new ArrayList<>();
    /**
     * The same list object the adapter holds, so it is only cleared and refilled, never replaced;
     * a new object would leave the adapter drawing the old one.
     */
    private List<FollowupData.EnquiriesBean> visibleEnquiries = new ArrayList<>();
    private EnquiryAdapter adapter;

    /**
     * Loading placeholder bound to recyclerView at the start of each load and hidden when the
     * response arrives.
     */
    private SkeletonScreen skeletonScreen;
    /**
     * Stays null when the no-arg constructor is used, hence the null checks before each use.
     */
    private SearchView searchView;

    public EnquiriesFragment() {
        // Required empty public constructor
    }

    /**
     * Lets the host pass in a SearchView that lives outside this fragment's layout; initViews
     * attaches the query listener to it.
     */
    public EnquiriesFragment(SearchView searchView) {
        this.searchView = searchView;
    }


    /**
     * Asks for confirmation before deleting; one listener serves both buttons and receives the
     * enquiry and the detail dialog, so it can act on the enquiry and close that dialog too.
     */
    private void showDeleteDialog(FollowupData.EnquiriesBean enquiriesBean, AlertDialog dialog, View view) {

        DialogInterface.OnClickListener dialogClickListener = new EnquiryDialogClickListener(this, enquiriesBean, dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
        builder.setTitle(getResources().getString(R.string.delete));
        builder.setMessage(getResources().getString(R.string.Are_you_sure_you_want_to_delete))
                .setPositiveButton(getResources().getString(R.string.Yes), dialogClickListener)
                .setNegativeButton(getResources().getString(R.string.No), dialogClickListener).show();

    }

    /**
     * Rebuilds visibleEnquiries from openEnquiries, keeping enquiries whose name contains the
     * query ignoring case or whose phone number contains it exactly as typed. For example "ra"
     * keeps the name "Rahul", while a phone search matches only digits in the same order. An empty
     * query keeps every enquiry, since any string contains the empty string, which is how clearing
     * the search restores the whole tab.
     */
    private void filterEnquiries(String query) {
        try {
            visibleEnquiries.clear();
            // Does nothing before the adapter exists or before any enquiry has loaded.
            if (adapter != null && allEnquiries.size() > 0) {

                for (FollowupData.EnquiriesBean enquiry : openEnquiries) {
                    if (enquiry.getName().toLowerCase().contains(query.toLowerCase())
                            || enquiry.getPhone_number().contains(query)) {
                        visibleEnquiries.add(enquiry);
                    }
                }

                updateListVisibility(openEnquiries);
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the RecyclerView when the given list has items and the no-data text otherwise, so
     * exactly one of the two is visible after each call.
     */
    private void updateListVisibility(List<FollowupData.EnquiriesBean> list) {
        try {

            if (list.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen dialog with one enquiry's details and actions: toggling open or closed,
     * deleting, adding the phone number to a batch, and contacting by call, SMS or WhatsApp.
     * Batches are requested first, but asynchronously, so the dialog opens with an empty
     * suggestion list that fills in when loadBatches gets its response.
     */
    private void showEnquiryDetails(final FollowupData.EnquiriesBean enquiry) {

        try {

            // Without internet only a toast appears; the dialog still opens, just without batch
            // suggestions.
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                // Retrofit delivers the response on the main thread after this method returns, so
                // batchesInput below is already assigned when the callback sets its adapter.
                loadBatches();
            } else {
                Util.showNoInternetToast();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
            builder.setTitle("");
            View dialog_view = this.getLayoutInflater().inflate(R.layout.pop_up_enquiry_detail, null);
            builder.setView(dialog_view);
            final AlertDialog dialog = builder.create();
            // dialog.getWindow() exists once create() has run, so the size is set between create()
            // and show(); copying the current attributes first keeps everything except width and
            // height.
            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            lWindowParams.copyFrom(dialog.getWindow().getAttributes());
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lWindowParams);
            dialog.show();

            Button moveToCloseOpenBtn = dialog_view.findViewById(R.id.mbMove);
            Button reportBtn = dialog_view.findViewById(R.id.mbReport);
            Button deleteBtn = dialog_view.findViewById(R.id.mbDelete);

            TextView nameTv = dialog_view.findViewById(R.id.txtName);
            TextView mobileTv = dialog_view.findViewById(R.id.txtPhoneNumber);
            TextView addressTv = dialog_view.findViewById(R.id.txtAddress);
            TextView courseTv = dialog_view.findViewById(R.id.txtCourse);
            TextView hearTv = dialog_view.findViewById(R.id.txtHere);
            TextView dateTv = dialog_view.findViewById(R.id.txtDate);
            TextView commentTV = dialog_view.findViewById(R.id.txtComment);

            // The batch button and input are made visible for every enquiry, open or closed.
            Button addTobatchBtn = dialog_view.findViewById(R.id.mbAddToBatch);
            addTobatchBtn.setVisibility(View.VISIBLE);
            TextInputLayout inputLayout = dialog_view.findViewById(R.id.tilBatches);
            inputLayout.setVisibility(View.VISIBLE);
            // Cleared so a batch picked in an earlier dialog cannot carry over to this enquiry.
            selectedBatchId = null;
            batchesInput = dialog_view.findViewById(R.id.autoCompleteBatches);
            batchesInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the picked name back to its id by scanning batches; with duplicate
                    // names the first match wins, and a name with no match leaves selectedBatchId
                    // unchanged.
                    String selectedName = (String) parent.getItemAtPosition(position);
                    for (AllBatchesData.Batches b : batches) {
                        if (b.getName().equals(selectedName)) {
                            selectedBatchId = b.getId();
                            break;
                        }
                    }
                }
            });

            ImageButton smsBtn = dialog_view.findViewById(R.id.civSms);
            ImageButton whatsappBtn = dialog_view.findViewById(R.id.civWhatsApp);
            ImageButton callBtn = dialog_view.findViewById(R.id.civCall);

            // The label names the action the button performs, which is the opposite of the current
            // state.
            if (enquiry.isOpen()) {
                moveToCloseOpenBtn.setText(getResources().getString(R.string.Move_To_Close));
            } else {
                moveToCloseOpenBtn.setText(getResources().getString(R.string.Move_To_Open));
            }

            nameTv.setText(enquiry.getName());
            // Only the displayed number gets the fixed prefix; the stored number stays without it
            // and is the one the actions below use.
            mobileTv.setText("+91 " + enquiry.getPhone_number());

            if (!TextUtils.isEmpty(enquiry.getAddress())) {
                addressTv.setText(enquiry.getAddress());
            } else {
                addressTv.setText(getResources().getString(R.string.Not_Specified));
            }

            courseTv.setText(enquiry.getCourse());
            // Converts the follow-up timestamp from an ISO-style pattern with milliseconds and a
            // literal Z into day, short month name and year.
            dateTv.setText(Util.changeDateFormatLocal(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "dd MMM yyyy",
                    enquiry.getFollow_up_date()));
            hearTv.setText(enquiry.getReference());

            if (!TextUtils.isEmpty(enquiry.getComment())) {
                commentTV.setText(enquiry.getComment());
            } else {
                commentTV.setText(getResources().getString(R.string.None));
            }

            // The report button only closes the dialog.
            reportBtn.setOnClickListener(v -> dialog.dismiss());

            deleteBtn.setOnClickListener(v -> {
                showDeleteDialog(enquiry, dialog, v);
            });

            addTobatchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Rejects the add when the field is blank, no suggestion was picked, or the
                    // stored phone number fails Util.isValidPhoneNumber; the dialog is closed
                    // before the error snack bar shows on the fragment's layout.
                    if (TextUtils.isEmpty(batchesInput.getText().toString().trim())
                            || TextUtils.isEmpty(selectedBatchId)
                            || TextUtils.isEmpty(mobileTv.getText().toString().trim())
                            || !Util.isValidPhoneNumber(enquiry.getPhone_number())) {
                        dialog.dismiss();
                        Util.showErrorSnackBar(coordinatorLayout,
                                getString(R.string.Either_Batch_or_Phone_Number_not_added_properly),
                                Env.currentActivity);
                    } else {
                        addEnquiryToBatch(dialog,
                                enquiry.getPhone_number());
                    }

                }
            });

            moveToCloseOpenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the whole record with its open flag flipped; the dialog closes once
                    // the server answers.
                    updateEnquiryStatus(enquiry, dialog);
                }
            });


            callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only fills in the number in the dialer and lets the user place
                    // the call.
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:" + enquiry.getPhone_number()));
                    startActivity(i);
                }
            });

            smsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An sms URI built from the raw number opens a messaging app addressed to it.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", enquiry.getPhone_number(), null));
                    startActivity(smsIntent);
                }
            });

            whatsappBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageManager packageManager = Env.currentActivity.getPackageManager();
                    Intent i = new Intent(Intent.ACTION_VIEW);

                    try {
                        // The greeting reuses the date already formatted in dateTv instead of
                        // converting the raw timestamp again.
                        String msg = "Hello," + enquiry.getName() + "! You visited " + Config.getInstituteName() + " on date" + dateTv.getText().toString().trim() + ". Thank you for visiting us!";
                        String url = "https://api.whatsapp.com/send?phone=91" +
                                enquiry.getPhone_number() + "&text=" + msg;
                        // Pinning the package limits the intent to the WhatsApp app; when it is
                        // not installed, resolveActivity returns null and the tap does nothing.
                        i.setPackage("com.whatsapp");
                        i.setData(Uri.parse(url));
                        if (i.resolveActivity(packageManager) != null) {
                            Env.currentActivity.startActivity(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the enquiry to the update endpoint with its open flag inverted, so an open enquiry is
     * sent with open set to "false". Optional fields are added only when non-empty. On an HTTP 200
     * with a body, the detail dialog closes, the server's status text shows, and two seconds later
     * the list reloads and Util.endAct runs on the current activity. On a network failure only the
     * progress dialog is dismissed, and the detail dialog stays open.
     */
    private void updateEnquiryStatus(final FollowupData.EnquiriesBean enquiriesBean, final AlertDialog dialog) {

        try {

            Util.showProDialog(Env.currentActivity);

            // Keys match the API's field names; name, phone_number and follow_up_date are always
            // sent.
            HashMap<String, String> map = new HashMap<>();
            map.put("name", enquiriesBean.getName());
            map.put("phone_number", enquiriesBean.getPhone_number());
            map.put("follow_up_date", enquiriesBean.getFollow_up_date());
            if (!TextUtils.isEmpty(enquiriesBean.getAddress())) {
                map.put("address", enquiriesBean.getAddress());
            }

            if (!TextUtils.isEmpty(enquiriesBean.getCourse())) {
                map.put("course", enquiriesBean.getCourse());
            }

            if (!TextUtils.isEmpty(enquiriesBean.getReference())) {
                map.put("reference", enquiriesBean.getReference());
            }

            if (!TextUtils.isEmpty(enquiriesBean.getComment())) {
                map.put("comment", enquiriesBean.getComment());
            }

            // Without an id, neither enquiry_id nor the flipped open flag is included in the
            // request.
            if (enquiriesBean != null && !TextUtils.isEmpty(enquiriesBean.get_id())) {
                map.put("enquiry_id", enquiriesBean.get_id());

                map.put("open", String.valueOf(!enquiriesBean.isOpen()));

            }


            APIInterface service = APIClient.getClient().create(APIInterface.class);

            Call<GenericData> call = null;
            if (enquiriesBean != null) {
                call = service.updateEnquiry(Config.getJwtToken(), map);
            }

            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Log.e("fail", t.toString());
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    Util.dismissProDialog();
                    dialog.dismiss();
                    if (response.body() != null) {
                        GenericData data = response.body();
                        // Only HTTP 200 counts as success; any other response closes the dialog
                        // without a message.
                        if (response.code() == 200) {
                            Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);

                            // Handler() binds to the calling thread's looper, which is the main
                            // thread Retrofit calls back on, so the delayed work runs on the UI
                            // thread.
                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    loadEnquiries();
                                    Util.endAct(Env.currentActivity);
                                }
                            };
                            // The reload and Util.endAct wait 2000 ms after the success snack bar
                            // appears.
                            handler.postDelayed(runnable, 2000);

                        }
                    }
                }
            });


        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }

    }

    /**
     * Asks the server to add the given phone number to selectedBatchId, which the click handler
     * has already checked is non-empty. Every outcome closes the detail dialog. Success shows a
     * message and reloads the enquiries two seconds later, while a network failure, a non-200 code
     * or an empty body each show an error snack bar.
     */
    private void addEnquiryToBatch(AlertDialog dialog, String phoneNumber) {

        try {

            Util.showProDialog(Env.currentActivity);

            HashMap<String, String> map = new HashMap<>();

            map.put("batch_id", selectedBatchId);
            map.put("phone_number", phoneNumber);

            APIInterface service = APIClient.getClient().create(APIInterface.class);
            Call<GenericData> call = service.addToBatch(Config.getJwtToken(), map);

            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Log.e("fail", t.toString());
                    Util.dismissProDialog();
                    dialog.dismiss();
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.Request_Failed), Env.currentActivity);
                }

                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    Util.dismissProDialog();
                    dialog.dismiss();
                    // The fragment's getResources() throws when the fragment is no longer
                    // attached, and this catch turns that into an error snack bar built from the
                    // activity's resources.
                    try {
                        if (response.body() != null) {
                            GenericData data = response.body();
                            if (response.code() == 200) {
                                Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Updated_Successfully), Env.currentActivity);

                                Handler handler = new Handler();
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        loadEnquiries();
                                    }
                                };
                                handler.postDelayed(runnable, 2000);

                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                            }
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                        }
                    } catch (Exception e) {
                        Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }

    }


    /**
     * Gives one chip the primary background with white text and resets the other to a white
     * background with dark grey text; the two calls in the chip listener pass the chips in
     * opposite order.
     */
    private void highlightChip(Chip activeChip, Chip deActiveChip) {
        try {

            activeChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            activeChip.setTextColor(getResources().getColor(R.color.white));

            deActiveChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            deActiveChip.setTextColor(getResources().getColor(R.color.material_grey800));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes an enquiry by id and closes the given dialog once any response arrives. Success
     * needs both an HTTP success and a code of 200 inside the body; then a confirmation shows and
     * the list reloads after two seconds. The method is not private, so other classes in this
     * package can call it. It dismisses the progress dialog but does not show one itself.
     */
    final void deleteEnquiry(String enquiryId, AlertDialog dialog) {

        APIInterface service = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = service.deleteEnquiry(Config.getJwtToken(), enquiryId);

        call.enqueue(new Callback<GenericData>() {
            // A network failure shows a server error and leaves the dialog open.
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                dialog.dismiss();
                if (response.body() != null && response.isSuccessful()) {
                    GenericData data = response.body();

                    // An HTTP success whose body code is not 200 only closes the dialog.
                    if (data != null && data.getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.Deleted_Successfully), Env.currentActivity);

                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                loadEnquiries();
                            }
                        };
                        handler.postDelayed(runnable, 2000);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                }
            }
        });

    }

    /**
     * Fetches all batches and turns their names into the suggestion list of batchesInput. Only a
     * body code of 200 with at least one batch replaces batches and the adapter; otherwise the
     * previous suggestions stay. The progress dialog shown by showEnquiryDetails is dismissed on
     * every outcome.
     */
    private void loadBatches() {

        APIInterface service = APIClient.getClient().create(APIInterface.class);
        Call<AllBatchesData> call = service.allBatchesList(Config.getJwtToken());

        call.enqueue(new Callback<AllBatchesData>() {
            @Override
            public void onFailure(Call<AllBatchesData> call, Throwable t) {
                Util.dismissProDialog();
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<AllBatchesData> call, Response<AllBatchesData> response) {
                Util.dismissProDialog();
                try {
                    if (response.body() != null) {
                        if (response.body().getCode() == 200
                                && response.body().getBatches() != null
                                && response.body().getBatches().size() > 0) {

                            batches = response.body().getBatches();

                            // Names keep the order of batches; the item listener maps a picked
                            // name back to its id by searching batches.
                            List<String> batchNames = new ArrayList<>();

                            for (AllBatchesData.Batches b : batches) {
                                batchNames.add(b.getName());
                            }

                            // Each suggestion row inflates item_batches_for_list and puts its text
                            // in batch_name_info.
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(Env.currentActivity,
                                    R.layout.item_batches_for_list,
                                    R.id.batch_name_info,
                                    batchNames);

                            batchesInput.setAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Reloads every enquiry and resets the lists to the open tab: all three lists are rebuilt,
     * openEnquiries and visibleEnquiries get the open subset, and the chips show counts. For
     * example, 10 enquiries with 7 open give "(7)" on the open chip and "(3)" on the closed one.
     * It runs at start-up, when the create or edit screen returns, and after each update, batch
     * add or delete.
     */
    private void loadEnquiries() {
        // show skeleton loading
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(R.layout.item_skeleton)
                .show();

        APIInterface service = APIClient.getClient().create(APIInterface.class);
        Call<FollowupData> call = service.getFollowUp(Config.getJwtToken());

        call.enqueue(new Callback<FollowupData>() {
            @Override
            public void onFailure(Call<FollowupData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
            }

            @Override
            public void onResponse(Call<FollowupData> call, Response<FollowupData> response) {
                // hide skeleton loading
                skeletonScreen.hide();
                try {
                    if (response.body() != null && response.isSuccessful()) {

                        FollowupData data = response.body();

                        if (data != null) {
                            if (response.isSuccessful()) {

                                // Clearing all three lists before refilling keeps a repeated load
                                // from duplicating rows.
                                allEnquiries.clear();
                                openEnquiries.clear();
                                visibleEnquiries.clear();

                                // A null enquiry list leaves all three lists empty.
                                if (data.getEnquiries() != null) {

                                    allEnquiries.addAll(data.getEnquiries());

                                    for (FollowupData.EnquiriesBean enquiry : allEnquiries) {
                                        if (enquiry.isOpen()) {
                                            openEnquiries.add(enquiry);
                                        }
                                    }


                                    // Copying the open subset makes open enquiries the visible
                                    // rows after every load.
                                    visibleEnquiries.addAll(openEnquiries);

                                    openChip.setText(String.format("%s (%d)",
                                            getResources().getString(R.string.open_enquiries),
                                            openEnquiries.size()));

                                    // The closed count is derived rather than counted: every
                                    // enquiry that is not open.
                                    closedChip.setText(String.format("%s (%d)",
                                            getResources().getString(R.string.closed_enquiries),
                                            allEnquiries.size() - openEnquiries.size()));

                                    if (openEnquiries.size() > 0) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        noDataView.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        noDataView.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }

                        }


                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }


    /**
     * Wires the views and listeners once the layout is inflated, creates the adapter over
     * visibleEnquiries, and starts the first load when online.
     */
    private void initViews(View view) {
        try {

            // The fragment itself handles clicks for the create button, the SearchView and every
            // row the adapter binds.
            clickListener = this;

            recyclerView = view.findViewById(R.id.recycler_view);
            ChipGroup chipGroup = view.findViewById(R.id.chipGroup);
            openChip = view.findViewById(R.id.chipOpen);
            closedChip = view.findViewById(R.id.chipClose);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            noDataView = view.findViewById(R.id.txtNoData);
            FloatingActionButton fbCreateNew = view.findViewById(R.id.fbCreateNew);

            recyclerView.setHasFixedSize(false);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            fbCreateNew.setOnClickListener(this);

            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {

                    // Any other id, such as the value passed when no chip is checked, matches no
                    // case and leaves the list as it is.
                    switch (checkedId) {
                        case R.id.chipOpen:

                            highlightChip(openChip, closedChip);

                            // The lists are cleared before the query reset below because setQuery
                            // fires onQueryTextChange and so filterEnquiries; that run sees an
                            // empty openEnquiries and yields no rows, and the rebuild after it
                            // sets the final rows.
                            openEnquiries.clear();
                            visibleEnquiries.clear();
                            if (searchView != null) {
                                searchView.setQuery("", true);
                            }

                            if (allEnquiries.size() > 0) {

                                for (FollowupData.EnquiriesBean enquiry : allEnquiries) {
                                    if (enquiry.isOpen()) {
                                        openEnquiries.add(enquiry);
                                    }
                                }

                                visibleEnquiries.addAll(openEnquiries);

                                updateListVisibility(openEnquiries);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case R.id.chipClose:

                            // In this branch openEnquiries is refilled with the closed enquiries,
                            // so search and visibility work on whichever tab is showing.
                            openEnquiries.clear();
                            visibleEnquiries.clear();
                            if (searchView != null) {
                                searchView.setQuery("", true);
                            }

                            highlightChip(closedChip, openChip);

                            if (allEnquiries.size() > 0) {

                                for (FollowupData.EnquiriesBean enquiry : allEnquiries) {
                                    if (!enquiry.isOpen()) {
                                        openEnquiries.add(enquiry);
                                    }
                                }

                                visibleEnquiries.addAll(openEnquiries);

                                updateListVisibility(openEnquiries);
                                adapter.notifyDataSetChanged();
                            }

                            break;
                    }

                }
            });

            if (searchView != null) {
                searchView.setOnClickListener(this);
                searchView.setIconified(false);
                // Both submit and each change of text re-filter. Returning false leaves
                // SearchView's default handling in place, and submit also hides the keyboard.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        filterEnquiries(query);
                        Util.hideKeyboard(getActivity(), searchView);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        filterEnquiries(newText);
                        return false;
                    }
                });
            }

            // The adapter keeps a reference to visibleEnquiries, so that list must exist before
            // this line and must not be reassigned afterwards.
            adapter = new EnquiryAdapter(Env.currentActivity, visibleEnquiries, clickListener);
            recyclerView.setAdapter(adapter);

            if (Util.hasInternet(Env.currentActivity)) {
                loadEnquiries();
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads only when the returned result code is 104; any other code, including a cancelled
     * screen, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 104) {

            if (Util.hasInternet(Env.currentActivity)) {
                loadEnquiries();
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }

        }
    }

    /**
     * Handles the create button and row clicks from the adapter. Creating needs the create-enquiry
     * permission or admin rights; otherwise an OK dialog reports the missing permission. Row views
     * carry their enquiry as a tag keyed by their own id: the arrow opens the editor with it as
     * the "enquiryData" extra, and the middle area opens the detail dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fbCreateNew:
                if (Config.getIsCreateEnquiry() || Config.getIsAdmin()) {
                    // Request code 110 is used for both create and edit; onActivityResult looks
                    // only at the result code.
                    startActivityForResult(new Intent(Env.currentActivity, CreateNewEnquiryActivity.class), 110);
                    Util.startAct(Env.currentActivity);
                } else {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                }
                break;
            case R.id.imvArrow:
            case R.id.llMid:

                FollowupData.EnquiriesBean enquiryData = (FollowupData.EnquiriesBean) v.getTag(v.getId());

                if (v.getId() == R.id.imvArrow) {
                    Intent intent = new Intent(Env.currentActivity, CreateNewEnquiryActivity.class);
                    intent.putExtra("enquiryData", enquiryData);
                    startActivityForResult(intent, 110);
                    Util.startAct(Env.currentActivity);
                } else {
                    showEnquiryDetails(enquiryData);
                }

                break;
        }
    }


    /**
     * Inflates the fragment layout and hands it to initViews through runOnUiThread, which runs the
     * task at once when already on the UI thread and otherwise posts it.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_enquiries, container, false);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        return view;
    }
}
