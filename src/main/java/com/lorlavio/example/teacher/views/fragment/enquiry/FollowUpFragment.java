/*
 * Shows the follow-up enquiries scheduled on one chosen day and lets the user search, open, edit,
 * delete or toggle them. onCreateViewPost inflates the layout and hands it to initViews, which
 * wires the widgets, sets selectedDate to today and calls loadFollowUps. The date picker, the
 * result from the create/edit screen, and successful deletes or updates all call loadFollowUps
 * again. loadFollowUps fills allEnquiries with the day's items and copies them into
 * filteredEnquiries, the list the adapter displays; filterEnquiries later narrows
 * filteredEnquiries from allEnquiries. This fragment is the click listener for the fab buttons,
 * the search view and the adapter, and onClick dispatches by view id.
 */
package com.lorlavio.example.teacher.views.fragment.enquiry;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.enquiry.FollowupAdapter;
import com.lorlavio.example.teacher.dao.FollowupData;
import com.lorlavio.example.teacher.views.activity.enquiry.CreateNewEnquiryActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import toan.android.floatingactionmenu.FloatingActionButton;
import toan.android.floatingactionmenu.FloatingActionsMenu;

public class FollowUpFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private FollowupAdapter adapter;
    private CoordinatorLayout coordinatorLayout;
    private TextView emptyView;
    private TextView dateText;
    private FloatingActionsMenu fabMenu;
    private SearchView searchView;
    /**
     * The day being shown, in yyyy-MM-dd form. initViews sets it to today and the date picker
     * replaces it; loadFollowUps keeps only follow-ups whose reformatted date starts with this
     * string.
     */
    private String selectedDate;
    private TextView countText;
    /**
     * Holds this fragment so the anonymous Retrofit callback in loadFollowUps can pass it to each
     * new FollowupAdapter.
     */
    private View.OnClickListener clickListener;
    private SkeletonScreen skeletonScreen;
    /**
     * The list object handed to the adapter. It is cleared and refilled in place rather than
     * replaced, so notifyDataSetChanged on the existing adapter picks up search results.
     */
    private List<FollowupData.EnquiriesBean> filteredEnquiries = new ArrayList<>();
    /**
     * Every follow-up for selectedDate from the latest load. Searches always filter from here, so
     * shortening the query brings back items that were hidden.
     */
    private List<FollowupData.EnquiriesBean> allEnquiries = new ArrayList<>();


    /**
     * With this constructor searchView stays null, and initViews skips the search wiring.
     */
    public FollowUpFragment() {
    }

    /**
     * Keeps a SearchView that lives outside the fragment; initViews attaches the query listener to
     * it.
     */
    public FollowUpFragment(SearchView search) {
        searchView = search;
    }


    @Nullable
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_follow, container, false);
        // getActivity() must be non-null, so the fragment must be attached here. If this already
        // runs on the UI thread, runOnUiThread runs initViews at once, before the view is
        // returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });

        return view;
    }

    /**
     * Opens a date dialog preset to today. The picker reports a zero-based month, and Calendar.set
     * also takes a zero-based month, so no adjustment is needed; "MM" then prints it one-based.
     */
    private void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialo = new DatePickerDialog(Env.currentActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                cal.set(year, month, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                selectedDate = sdf.format(cal.getTime());
                updateDateLabel();
                // The label is already updated at this point. When offline, only a toast is shown,
                // and the list keeps the previous day's items.
                if (Util.hasInternet(Env.currentActivity))
                    loadFollowUps();
                else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }

            }

        }, year, month, day);
        dialo.show();
    }

    /**
     * Shows a skeleton placeholder over the list, then requests every follow-up with the JWT
     * token. The day filtering happens on the client, in the response callback.
     */
    private void loadFollowUps() {
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(R.layout.item_skeleton)
                .show();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<FollowupData> call = apiInterface.getFollowUp(
                Config.getJwtToken());

        call.enqueue(new Callback<FollowupData>() {
            @Override
            public void onResponse(Call<FollowupData> call, Response<FollowupData> response) {
                skeletonScreen.hide();
                try {
                    // Only a successful response with a body rebuilds the list. Any other response
                    // shows the retry error snackbar, and the current list stays as it is.
                    if(response.body()!=null && response.isSuccessful()) {
                        FollowupData followupData = response.body();
                        if (followupData != null) {
                            if (response.isSuccessful()) {
                                if (followupData.getEnquiries() != null) {
                                    // A non-empty server list is filtered by day, and an empty one
                                    // clears both lists and shows the empty view. When
                                    // getEnquiries() is null, nothing changes.
                                    if (followupData.getEnquiries().size() > 0) {
                                        allEnquiries.clear();
                                        filteredEnquiries.clear();
                                        // Keep only the follow-ups scheduled on the selected date
                                        for (FollowupData.EnquiriesBean enquiry : followupData.getEnquiries()) {
                                            // Converts the server's ISO timestamp to "yyyy-MM-dd
                                            // hh:mm aa", so the first ten characters are the day.
                                            // For example, a converted value of the form
                                            // yyyy-MM-dd hh:mm aa matches when that yyyy-MM-dd
                                            // prefix equals selectedDate.
                                            String followUpDate = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd hh:mm aa", enquiry.getFollow_up_date());
                                            if (followUpDate.startsWith(selectedDate)) {
                                                allEnquiries.add(enquiry);
                                            }
                                        }
                                        filteredEnquiries.addAll(allEnquiries);
                                        // The count is the number of matches for the chosen day,
                                        // not the size of the server list.
                                        countText.setText("(" + allEnquiries.size() + ")");
                                        if (allEnquiries.size() > 0) {
                                            // A new adapter is built on each load, around the same
                                            // filteredEnquiries list that filterEnquiries later
                                            // mutates.
                                            adapter = new FollowupAdapter(Env.currentActivity, filteredEnquiries, clickListener);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            emptyView.setVisibility(View.GONE);
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        allEnquiries.clear();
                                        filteredEnquiries.clear();
                                        countText.setText("(0)");
                                        recyclerView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }else
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }catch (Exception e){
                    // Exceptions from date conversion or from getResources are only printed. The
                    // lists may then be left partly rebuilt.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<FollowupData> call, Throwable t) {
                // Uses the current activity's resources rather than the fragment's, so the message
                // can be resolved even if the fragment is detached.
                Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
            }

        });
    }

    /**
     * All views are looked up before updateDateLabel and loadFollowUps run, because both write to
     * dateText, countText and recyclerView.
     */
    private void initViews(View view) {
        try {
            // Set first so the field is ready before any load callback creates an adapter.
            clickListener = this;

            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

            dateText = view.findViewById(R.id.tvDate);
            countText = view.findViewById(R.id.tvCount);
            FloatingActionButton fabAdd = view.findViewById(R.id.fbCreateNew);
            FloatingActionButton fabDate = view.findViewById(R.id.fabCalender);
            fabMenu = view.findViewById(R.id.fabs);
            recyclerView.setHasFixedSize(false);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            emptyView = view.findViewById(R.id.txtNoData);

            // Today's date uses the same pattern as the picker output, so the prefix match in
            // loadFollowUps works for the default day too.
            selectedDate = Util.getCurrentDate("yyyy-MM-dd");
            updateDateLabel();

            fabAdd.setOnClickListener(this);
            fabDate.setOnClickListener(this);
            if (Util.hasInternet(Env.currentActivity))
                loadFollowUps();
            else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }
            // The menu icon changes to a cross while the menu is expanded and to a reply icon when
            // it collapses.
            fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuExpanded() {
                    fabMenu.setIcon(getResources().getDrawable(R.drawable.ic_cross));
                }

                @Override
                public void onMenuCollapsed() {
                    fabMenu.setIcon(getResources().getDrawable(R.drawable.ic_reply));
                }
            });

            // Search is wired only when the fragment was built with a SearchView.
            if (searchView != null) {
                searchView.setOnClickListener(this);
                // Passing false expands the search field instead of leaving it as an icon.
                searchView.setIconified(false);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        filterEnquiries(s);
                        Util.hideKeyboard(getActivity(), searchView);
                        // Returning false lets the SearchView also run its default submit handling
                        // after the keyboard is hidden.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        // Filters on every keystroke, so the list follows the query as it is
                        // typed.
                        filterEnquiries(s);
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds filteredEnquiries from allEnquiries. Names match case-insensitively and phone
     * numbers by plain substring; for example, "an" matches the name "Anita". An empty query keeps
     * every item, since contains("") is true. Before the first load, filteredEnquiries is cleared
     * but no adapter is notified.
     */
    private void filterEnquiries(String searchText) {
        try {
            filteredEnquiries.clear();
            if (adapter != null && allEnquiries.size() > 0) {
                for (FollowupData.EnquiriesBean enquiries : allEnquiries) {
                    // A null name or phone number throws here. The catch below then stops the
                    // loop, and only the items matched so far are kept.
                    if (enquiries.getName().toLowerCase().contains(searchText.toLowerCase()) || enquiries.getPhone_number().contains(searchText)) {
                        filteredEnquiries.add(enquiries);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reformats selectedDate to "dd-M-yyyy", where the month is not zero-padded, and prefixes it
     * with the On_Date string as "label: date".
     */
    private void updateDateLabel() {
        try {
            String dateLabel = Util.changeDateFormatLocal("yyyy-MM-dd", "dd-M-yyyy", selectedDate);
            dateText.setText(String.format("%s: %s", getString(R.string.On_Date), dateLabel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a full-screen dialog that shows one enquiry and offers contact, delete and
     * status-toggle actions. The dialog is shown before its child views are filled, because all of
     * them come from vw, which is inflated first.
     */
    private void showEnquiryDetail(final FollowupData.EnquiriesBean enquiry) {
        try {
            AlertDialog.Builder alertd = new AlertDialog.Builder(Env.currentActivity);
            alertd.setTitle("");
            View vw = getLayoutInflater().inflate(R.layout.pop_up_enquiry_detail, null);
            alertd.setView(vw);
            final AlertDialog con = alertd.create();
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            // Copies the dialog window's current attributes before setting the width and height to
            // MATCH_PARENT, so the other window settings are kept.
            wmlp.copyFrom(con.getWindow().getAttributes());
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            con.getWindow().setAttributes(wmlp);
            con.show();
            final Button move = vw.findViewById(R.id.mbMove);
            final Button report = vw.findViewById(R.id.mbReport);
            final Button delete = vw.findViewById(R.id.mbDelete);
            final TextView name = vw.findViewById(R.id.txtName);
            final TextView phone = vw.findViewById(R.id.txtPhoneNumber);
            final TextView address = vw.findViewById(R.id.txtAddress);
            final TextView course = vw.findViewById(R.id.txtCourse);
            final TextView date = vw.findViewById(R.id.txtDate);
            final TextView ref = vw.findViewById(R.id.txtHere);
            final TextView comments = vw.findViewById(R.id.txtComment);
            final ImageButton sms = vw.findViewById(R.id.civSms);
            final ImageButton whatsApp = vw.findViewById(R.id.civWhatsApp);
            final ImageButton call = vw.findViewById(R.id.civCall);
            name.setText(enquiry.getName());
            // The "+91 " prefix is display-only. The dial and SMS intents use the raw number, and
            // the WhatsApp URL adds "91" itself.
            phone.setText("+91 " + enquiry.getPhone_number());
            if (!TextUtils.isEmpty(enquiry.getAddress())) {
                address.setText(enquiry.getAddress());
            } else address.setText(getResources().getString(R.string.Not_Specified));
            course.setText(enquiry.getCourse());
            // The date is shown as "dd MMM yyyy". The WhatsApp message later reuses this displayed
            // text.
            date.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", enquiry.getFollow_up_date()));
            ref.setText(enquiry.getReference());
            if (!TextUtils.isEmpty(enquiry.getComment())) {
                comments.setText(enquiry.getComment());
            } else comments.setText(getResources().getString(R.string.None));
            // The report button only closes the dialog.
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    con.dismiss();
                }
            });
            // The delete button gets a DeleteClickListener built from this fragment, the enquiry
            // and the dialog.
            delete.setOnClickListener(new DeleteClickListener(this, enquiry, con));
            // The move button flips the enquiry's open state through updateEnquiryStatus, which
            // also closes this dialog on response.
            move.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateEnquiryStatus(enquiry, con);
                }
            });
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + enquiry.getPhone_number()));
                    startActivity(intent);
                }
            });
            sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An sms: URI opens a messaging app addressed to the enquiry's number.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", enquiry.getPhone_number(), null)));
                }
            });
            whatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageManager packageManager = Env.currentActivity.getPackageManager();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    try {
                        // The message includes the enquiry name, the institute name from Config
                        // and the date text shown in this dialog.
                        String url = "https://api.whatsapp.com/send?phone=" + "91" + enquiry.getPhone_number()
                                + "&text=" + "Hello," + enquiry.getName() + "! You visited " + Config.getInstituteName() + " on date"
                                + date.getText().toString().trim() + ". Thank you for visiting us!";
                        // Restricting the intent to the WhatsApp package makes resolveActivity
                        // return null when the app is absent, and then the tap does nothing.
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
     * This method is not private, so code outside this class can call it. It deletes the enquiry
     * by id with the JWT token and dismisses the progress dialog and the given dialog on any
     * response. It reports success only when the body's code is 200; an HTTP success with any
     * other code shows nothing.
     */
    final void deleteEnquiry(final String id, final AlertDialog vi) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.deleteEnquiry(
                Config.getJwtToken(),
                id
        );
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {

                Util.dismissProDialog();
                vi.dismiss();
                if (response.body() != null && response.isSuccessful()) {
                    GenericData genericData = response.body();
                    if (genericData != null && genericData.getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.Deleted_Successfully), Env.currentActivity);
                        // A Handler built without a Looper binds to the current thread. Retrofit
                        // on Android delivers callbacks on the main thread, so the reload runs
                        // there 2000 ms after the snackbar appears.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadFollowUps();
                            }
                        }, 2000);
                    }
                } else
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // On failure the given dialog stays open; only the progress dialog is dismissed.
                System.out.println(t.getCause());
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        });
    }

    /**
     * Sends the enquiry back with its open flag flipped. Name, phone number and follow-up date are
     * always sent; address, course, reference and comment are sent only when non-empty. enquiry_id
     * and open are added only when the enquiry has an id.
     */
    private void updateEnquiryStatus(final FollowupData.EnquiriesBean enquiry, final AlertDialog con) {
        try {
            // The progress dialog is dismissed on response, on failure and in the catch block.
            Util.showProDialog(Env.currentActivity);

            final HashMap<String, String> map = new HashMap<>();
            map.put("name", enquiry.getName());
            map.put("phone_number", enquiry.getPhone_number());
            map.put("follow_up_date", enquiry.getFollow_up_date());
            if (!TextUtils.isEmpty(enquiry.getAddress()))
                map.put("address", enquiry.getAddress());
            if (!TextUtils.isEmpty(enquiry.getCourse()))
                map.put("course", enquiry.getCourse());
            if (!TextUtils.isEmpty(enquiry.getReference()))
                map.put("reference", enquiry.getReference());
            if (!TextUtils.isEmpty(enquiry.getComment()))
                map.put("comment", enquiry.getComment());
            if (enquiry != null && !TextUtils.isEmpty(enquiry.get_id())) {
                map.put("enquiry_id", enquiry.get_id());
                // Toggle the open state of the enquiry
                map.put("open", String.valueOf(!enquiry.isOpen()));
            }
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<GenericData> call = null;
            if (enquiry != null) {
                call = apiInterface.updateEnquiry(Config.getJwtToken(), map);

            }
            if (call != null)
                call.enqueue(new Callback<GenericData>() {
                    @Override
                    public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                        Util.dismissProDialog();
                        con.dismiss();
                        if (response.body() != null) {
                            GenericData i = response.body();
                            // Success is judged by HTTP 200 with a body present, and the snackbar
                            // shows the server's status text.
                            if (response.code() == 200) {
                                Util.showSuccessSnackBar(coordinatorLayout, i.getStatus(), Env.currentActivity);
                                // After 2000 ms the list reloads and Util.endAct is applied to the
                                // current activity.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        loadFollowUps();
                                        Util.endAct(Env.currentActivity);

                                    }
                                }, 2000);

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericData> call, Throwable t) {
                        // Logs the failure and dismisses only the progress dialog, so the detail
                        // dialog stays open.
                        Log.e("fail", t.toString());
                        Util.dismissProDialog();
                    }
                });
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads when the result code is 104, whatever the request code; both launches in onClick
        // use request code 110.
        if (resultCode == 104) {
            if (Util.hasInternet(Env.currentActivity))
                loadFollowUps();
            else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Fab, search and row clicks share this handler. Row clicks carry their enquiry in the
        // view tag, keyed by the same id as the view.
        switch (view.getId()) {
            case R.id.fabCalender: {
                fabMenu.collapse();
                showDatePicker();
                break;
            }
            case R.id.fbCreateNew: {
                fabMenu.collapse();
                // Opening the create screen with no extra starts a new enquiry; the imvArrow
                // branch passes an existing one.
                Intent date_table = new Intent(Env.currentActivity, CreateNewEnquiryActivity.class);
                startActivityForResult(date_table, 110);
                Util.startAct(Env.currentActivity);
                break;
            }
            case R.id.imvArrow: {
                FollowupData.EnquiriesBean enquiry = (FollowupData.EnquiriesBean) view.getTag(R.id.imvArrow);
                Intent date_table = new Intent(Env.currentActivity, CreateNewEnquiryActivity.class);
                // Passes the row's enquiry under the "enquiryData" key so the create screen can
                // edit it.
                date_table.putExtra("enquiryData", enquiry);
                startActivityForResult(date_table, 110);
                Util.startAct(Env.currentActivity);
                break;
            }
            case R.id.llMid: {
                FollowupData.EnquiriesBean enquiry = (FollowupData.EnquiriesBean) view.getTag(R.id.llMid);
                // A tap on a row's middle area opens the detail dialog instead of the edit screen.
                showEnquiryDetail(enquiry);
                break;
            }
            case R.id.searchView: {
                // A click on the collapsed search icon expands it into an editable field.
                searchView.setIconified(false);
                break;
            }
        }
    }


}
