/*
 * Shows a teacher's store purchases in a scrolling list, together with today's and total sales,
 * fetched with Retrofit calls that carry the token from Config. When the view is first built, and
 * again each time the fragment is reported visible, the unfiltered list is fetched. That response
 * fills the two sales labels, the purchase list, and the course list whose names become filter
 * chips. The filter label opens a dialog where chosen courses and an optional date range are
 * turned into course ids and sent to one of three filtered queries, each of which replaces the
 * shown list. Scrolling to the last loaded row appends the next page, keyed by that row's creation
 * time.
 */
package com.lorlavio.example.teacher.views.fragment.store;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.store.StorePurchasesTeacherAdapter;
import com.lorlavio.example.teacher.dao.StorePurchasesTeacherData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own View.OnClickListener: the filter label and the adapter both receive this
 * instance, and taps arrive in onClick.
 */
public class PurchaseFragment extends BaseFragment {

    private RecyclerView rvRoom;
    private TextView txtFilter, txtNoLiveClass, txtToday, txtTotal;
    private LinearLayout llProgress;
    private View.OnClickListener onClickListener;
    private StorePurchasesTeacherAdapter adapter;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayoutManager mLayoutManager;
    private SkeletonScreen skeletonScreen;
    /**
     * Layout state captured in onSaveInstanceState and read by restoreScrollState; while it is
     * null, restoring does nothing.
     */
    private Parcelable recyclerViewState = null;
    /**
     * Paging guard. It is set true right after a next-page request is enqueued and set false only
     * when a page with at least one purchase arrives. An empty page or an error leaves it true, so
     * no more pages are requested for the life of this instance.
     */
    private boolean isLoading = false;

    /**
     * Written once per checked chip in the OK handler, so after the loop it holds only the last
     * chip's name.
     */
    private String selectCourseName = "";

    /**
     * Course names used to build the filter chips. Only the unfiltered load refills it. Being a
     * set, duplicate names collapse into one chip, and chip order follows HashSet iteration, which
     * is unspecified.
     */
    private HashSet<String> hSetcourseName = new HashSet<>();
    /**
     * Ids of courses whose names match the checked chips; cleared and rebuilt on every OK press
     * before a query is chosen.
     */
    private HashSet<String> courseIDs = new HashSet<>();
    /**
     * The list the adapter holds, so changing it and then notifying the adapter updates the rows.
     */
    private ArrayList<StorePurchasesTeacherData.PurchasesBean> purchasesBeanArrayList = new ArrayList<>();
    /**
     * Mirror of the adapter list that the scroll listener checks. showPurchases resets both lists
     * together and loadMorePurchases appends to both, so their sizes stay equal.
     */
    private ArrayList<StorePurchasesTeacherData.PurchasesBean> purchasesBeanArrayList_All = new ArrayList<>();
    /**
     * Full course records from the last response that had courses; used to map a chip's name back
     * to its course id.
     */
    private ArrayList<StorePurchasesTeacherData.CoursesBean> coursesBeanArrayList = new ArrayList<>();

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it; the caller attaches the returned view.
        final View view = inflater.inflate(R.layout.fragment_purchase2, container, false);

        // runOnUiThread runs initViews at once when already on the UI thread, otherwise posts it.
        // In the posted case, views are looked up after this method returns.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });

        return view;
    }

    public void doSearch(String searchString) {

    }

    public void closeSearch() {

    }

    /**
     * Builds one checkable chip per course name. Each chip's text and tag are set to the name, and
     * the OK handler later reads the name back from the chip text. Any exception is printed and
     * swallowed, which keeps the chips added so far.
     */
    private void addCourseChips(ChipGroup chipGroup, HashSet<String> hSet) {
        try {
            // The filter label is shown once chips are built.
            txtFilter.setVisibility(View.VISIBLE);
            for (String courseName : hSet) {
                Chip chip = (Chip) LayoutInflater.from(Env.currentActivity).inflate(R.layout.chip_layout_filter, null);
                chip.setText(courseName);
                chip.setTag(courseName);
                chipGroup.addView(chip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reapplies the saved scroll position. It is called right after a new adapter is attached,
     * because setting an adapter would otherwise leave the list at its top.
     */
    private void restoreScrollState() {
        try {
            if (recyclerViewState != null) {
                mLayoutManager.onRestoreInstanceState(recyclerViewState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a full-screen dialog holding course chips, a switch that reveals a date range, and
     * OK/Cancel buttons. A fresh view and ChipGroup are inflated on every call, so checked chips
     * are not remembered between openings. Any exception while building it is printed and
     * swallowed.
     */
    private void showFilterDialog() {
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("");
            View view = getLayoutInflater().inflate(R.layout.pop_up_purchase_filter, null);
            alert.setView(view);
            final AlertDialog alertDialog = alert.create();
            // Copies the dialog window's current attributes and widens them to fill the screen.
            // They are applied just before show.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            final Button btnCancel = view.findViewById(R.id.btnCancel);
            final SwitchMaterial swtFree = view.findViewById(R.id.swtFree);
            final Button btnOk = view.findViewById(R.id.btnOk);

            final TextView txtStartDate = view.findViewById(R.id.txtStartDate);
            final TextView txtEndDate = view.findViewById(R.id.txtEndDate);
            final LinearLayout llDate = view.findViewById(R.id.llDate);
            final ChipGroup chipGroup = view.findViewById(R.id.chipGroup);

            // The chips come from hSetcourseName, which only a successful unfiltered load with
            // courses fills, so before that the dialog has no chips.
            addCourseChips(chipGroup, hSetcourseName);

            // The switch only toggles the date row. The OK handler reads the row's visibility, not
            // the switch state, to pick date mode.
            swtFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        llDate.setVisibility(View.VISIBLE);
                    } else {
                        llDate.setVisibility(View.GONE);
                    }
                }
            });

            // Each date label opens a picker that writes into that same label. The OK handler
            // later parses that text as dd/MM/yyyy.
            txtStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.showDatePickerMaxToday(txtStartDate);
                }
            });

            txtEndDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.showDatePickerMaxToday(txtEndDate);
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Date mode: both dates are required, and courses are optional.
                    if (llDate.getVisibility() == View.VISIBLE) {
                        final String startDate = txtStartDate.getText().toString().trim();
                        final String endDate = txtEndDate.getText().toString().trim();

                        // A label still showing the "Select Date" placeholder, compared ignoring
                        // case, means no date was picked. The method returns before dismiss, so
                        // the dialog stays open for a correction.
                        if (startDate.equalsIgnoreCase("Select Date")) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.select_date), Env.currentActivity);
                            return;
                        } else if (endDate.equalsIgnoreCase("Select Date")) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.select_date), Env.currentActivity);
                            return;
                        } else {
                            // Maps checked chips to ids. For each chip, the first course whose
                            // name matches ignoring case adds its id, and chips with no match add
                            // nothing. Example: chips "Math" and "Art" checked, with courses
                            // Math→a1 and Art→b2, gives {a1, b2}.
                            courseIDs.clear();
                            List<Integer> selectedIds = chipGroup.getCheckedChipIds();
                            for (Integer id : selectedIds) {
                                Chip chip = chipGroup.findViewById(id);
                                selectCourseName = chip.getText().toString().trim();

                                for (StorePurchasesTeacherData.CoursesBean coursesBean : coursesBeanArrayList) {
                                    if (coursesBean.getName().equalsIgnoreCase(selectCourseName)) {
                                        courseIDs.add(coursesBean.get_id());
                                        break;
                                    }
                                }
                            }

                            // At least one course id picks the course-and-date query; none falls
                            // back to the date-only query.
                            if (courseIDs.size() > 0) {

                                if (Util.hasInternet(Env.currentActivity)) {
                                    // Both dates are converted from the dd/MM/yyyy label format to
                                    // the second pattern before sending. The same conversion is
                                    // repeated in the date-only branch.
                                    final String sDate = Util.parseDateFormat(startDate, "dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm'Z'");
                                    final String eDate = Util.parseDateFormat(endDate, "dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm'Z'");

                                    loadPurchasesByCoursesAndDate(courseIDs, sDate, eDate);
                                } else {
                                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                }

                            } else {

                                if (Util.hasInternet(Env.currentActivity)) {
                                    final String sDate = Util.parseDateFormat(startDate, "dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm'Z'");
                                    final String eDate = Util.parseDateFormat(endDate, "dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm'Z'");

                                    loadPurchasesByDate(sDate, eDate);
                                } else {
                                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    } else {

                        // Course-only mode: at least one matching course is required. Without one,
                        // a snackbar is shown and the dialog still closes.
                        courseIDs.clear();
                        List<Integer> selectedIds = chipGroup.getCheckedChipIds();
                        for (Integer id : selectedIds) {
                            Chip chip = chipGroup.findViewById(id);
                            selectCourseName = chip.getText().toString().trim();

                            for (StorePurchasesTeacherData.CoursesBean coursesBean : coursesBeanArrayList) {
                                if (coursesBean.getName().equalsIgnoreCase(selectCourseName)) {
                                    courseIDs.add(coursesBean.get_id());
                                    break;
                                }
                            }
                        }

                        if (courseIDs.size() > 0) {

                            if (Util.hasInternet(Env.currentActivity)) {
                                loadPurchasesByCourses(courseIDs);
                            } else {
                                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Please select course", Env.currentActivity);
                        }
                    }
                    // Reached on every path except the two missing-date returns, including the
                    // offline toast and the no-course snackbar.
                    alertDialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });


            // The size is applied through the created dialog's window, then the dialog is shown.
            alertDialog.getWindow().setAttributes(lp);
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the unfiltered purchases while a skeleton placeholder covers the list. Retrofit on
     * Android delivers these callbacks on the main thread, so they update views directly. Only
     * this load refreshes the sales labels and the chip names.
     */
    private void loadPurchases() {
        skeletonScreen = Skeleton.bind(rvRoom)
                .adapter(adapter)
                .load(R.layout.item_skeleton)
                .show();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StorePurchasesTeacherData> call = apiInterface.storePurachesTeacher(Config.getJwtToken());
        call.enqueue(new Callback<StorePurchasesTeacherData>() {
            @Override
            public void onResponse(Call<StorePurchasesTeacherData> call, Response<StorePurchasesTeacherData> response) {
                // The skeleton is hidden first, so it also goes away on error bodies and
                // exceptions.
                skeletonScreen.hide();
                try {
                    StorePurchasesTeacherData purchasesTeacherData = response.body();
                    if (purchasesTeacherData != null) {
                        if (purchasesTeacherData.getCode() == 200) {
                            // "##.##" prints no grouping separators and at most two fraction
                            // digits, so a total of 1500 shows as "₹ 1500".
                            txtToday.setText("₹ " + new DecimalFormat("##.##").format(purchasesTeacherData.getSales_today()));
                            txtTotal.setText("₹ " + new DecimalFormat("##.##").format(purchasesTeacherData.getSales_total()));
                            showPurchases(purchasesTeacherData.getPurchases());
                            // Courses are replaced only when the response lists at least one;
                            // otherwise the previous names and records stay. The names are cleared
                            // before refilling, so courses removed on the server drop out of the
                            // chips.
                            if (purchasesTeacherData.getCourses().size() > 0) {
                                hSetcourseName.clear();
                                coursesBeanArrayList.clear();
                                coursesBeanArrayList.addAll(purchasesTeacherData.getCourses());

                                for (StorePurchasesTeacherData.CoursesBean coursesBean : purchasesTeacherData.getCourses()) {
                                    hSetcourseName.add(coursesBean.getName());
                                }
                            }
                        } else {
                            // A non-200 code and a missing body both show the same server error
                            // snackbar, and the list is left unchanged.
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<StorePurchasesTeacherData> call, Throwable t) {
                // On network failure only the cause is printed and the skeleton hidden; the user
                // sees no message.
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    /**
     * Sends the selected course ids, copied into a list for the request, and replaces the shown
     * purchases with the result. It refreshes the course records but not the chip names or sales
     * labels.
     */
    private void loadPurchasesByCourses(HashSet<String> hSet) {
        skeletonScreen = Skeleton.bind(rvRoom)
                .adapter(adapter)
                .load(R.layout.item_skeleton)
                .show();

        List<String> sList = new ArrayList<>();
        sList.addAll(hSet);

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StorePurchasesTeacherData> call = apiInterface.storePurachesTeacherCourseID(Config.getJwtToken(), sList);
        call.enqueue(new Callback<StorePurchasesTeacherData>() {
            @Override
            public void onResponse(Call<StorePurchasesTeacherData> call, Response<StorePurchasesTeacherData> response) {
                skeletonScreen.hide();
                try {
                    StorePurchasesTeacherData purchasesTeacherData = response.body();
                    if (purchasesTeacherData != null) {
                        if (purchasesTeacherData.getCode() == 200) {
                            showPurchases(purchasesTeacherData.getPurchases());
                            if (purchasesTeacherData.getCourses().size() > 0) {
                                coursesBeanArrayList.clear();
                                coursesBeanArrayList.addAll(purchasesTeacherData.getCourses());
                            }
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<StorePurchasesTeacherData> call, Throwable t) {
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    /**
     * Same flow as loadPurchasesByCourses, with the already converted start and end dates added to
     * the request.
     */
    private void loadPurchasesByCoursesAndDate(HashSet<String> hSet, String sDate, String eDate) {
        skeletonScreen = Skeleton.bind(rvRoom)
                .adapter(adapter)
                .load(R.layout.item_skeleton)
                .show();

        List<String> sList = new ArrayList<>();
        sList.addAll(hSet);

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StorePurchasesTeacherData> call = apiInterface.storePurachesTeacherCourseIDDate(Config.getJwtToken(), sList, sDate, eDate);
        call.enqueue(new Callback<StorePurchasesTeacherData>() {
            @Override
            public void onResponse(Call<StorePurchasesTeacherData> call, Response<StorePurchasesTeacherData> response) {
                skeletonScreen.hide();
                try {
                    StorePurchasesTeacherData purchasesTeacherData = response.body();
                    if (purchasesTeacherData != null) {
                        if (purchasesTeacherData.getCode() == 200) {
                            showPurchases(purchasesTeacherData.getPurchases());
                            if (purchasesTeacherData.getCourses().size() > 0) {
                                coursesBeanArrayList.clear();
                                coursesBeanArrayList.addAll(purchasesTeacherData.getCourses());
                            }
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<StorePurchasesTeacherData> call, Throwable t) {
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    /**
     * Date-range query that sends only the token and the two converted dates. Results are handled
     * the same way as the course queries.
     */
    private void loadPurchasesByDate(String sDate, String eDate) {
        skeletonScreen = Skeleton.bind(rvRoom)
                .adapter(adapter)
                .load(R.layout.item_skeleton)
                .show();

        List<String> sList = new ArrayList<>();
        sList.addAll(courseIDs);

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StorePurchasesTeacherData> call = apiInterface.storePurachesTeacherDate(Config.getJwtToken(), sDate, eDate);
        call.enqueue(new Callback<StorePurchasesTeacherData>() {
            @Override
            public void onResponse(Call<StorePurchasesTeacherData> call, Response<StorePurchasesTeacherData> response) {
                skeletonScreen.hide();
                try {
                    StorePurchasesTeacherData purchasesTeacherData = response.body();
                    if (purchasesTeacherData != null) {
                        if (purchasesTeacherData.getCode() == 200) {
                            showPurchases(purchasesTeacherData.getPurchases());
                            if (purchasesTeacherData.getCourses().size() > 0) {
                                coursesBeanArrayList.clear();
                                coursesBeanArrayList.addAll(purchasesTeacherData.getCourses());
                            }
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<StorePurchasesTeacherData> call, Throwable t) {
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    /**
     * Requests the page after the given creation time while the footer progress row is shown. It
     * appends results instead of replacing them, so the adapter is notified rather than rebuilt,
     * and the scroll position is kept.
     */
    private void loadMorePurchases(String createdAt) {
        llProgress.setVisibility(View.VISIBLE);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StorePurchasesTeacherData> call = apiInterface.storePurachesTeacherMore(Config.getJwtToken(), createdAt);
        call.enqueue(new Callback<StorePurchasesTeacherData>() {
            @Override
            public void onResponse(Call<StorePurchasesTeacherData> call, Response<StorePurchasesTeacherData> response) {
                llProgress.setVisibility(View.GONE);
                try {
                    StorePurchasesTeacherData purchasesTeacherData = response.body();
                    if (purchasesTeacherData != null) {
                        if (purchasesTeacherData.getCode() == 200) {
                            if (purchasesTeacherData.getPurchases().size() > 0) {
                                isLoading = false;
                                // Both lists get the same page so their sizes stay equal for the
                                // scroll check.
                                purchasesBeanArrayList_All.addAll(purchasesTeacherData.getPurchases());
                                purchasesBeanArrayList.addAll(purchasesTeacherData.getPurchases());
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page means the end was reached. isLoading stays true,
                                // so scrolling triggers no further requests.
                                Util.showErrorSnackBar(coordinatorLayout, "No more records", Env.currentActivity);
                            }
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<StorePurchasesTeacherData> call, Throwable t) {
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }


    /**
     * Looks up the views, attaches a vertical layout manager, hooks the filter label and scroll
     * paging, then starts the first load if online. Any exception, such as a missing view id, is
     * printed and the rest of the setup is skipped.
     */
    private void initViews(View view) {
        try {
        onClickListener = this;
        txtFilter = view.findViewById(R.id.txtFilter);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        txtNoLiveClass = view.findViewById(R.id.txtNoLiveClass);
        txtToday = view.findViewById(R.id.txtToday);
        llProgress = view.findViewById(R.id.llPrg);
        txtTotal = view.findViewById(R.id.txtTotal);
        rvRoom = view.findViewById(R.id.recycler_view);
        txtNoLiveClass = view.findViewById(R.id.txtNoLiveClass);
        // mLayoutManager is kept in a field so scroll state can be saved and restored through it.
        mLayoutManager = new LinearLayoutManager(getContext());
            rvRoom.setLayoutManager(mLayoutManager);
            txtFilter.setOnClickListener(this);
            setupScrollListener();

            if (Util.hasInternet(Env.currentActivity)) {
                loadPurchases();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Paging trigger. Each scroll checks whether the last fully visible row is the last loaded
     * item; if so, and no page is pending, it asks for the next page keyed by that item's creation
     * time.
     */
    private void setupScrollListener() {
        rvRoom.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Load the next page once the last loaded item is fully visible
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: with 12 rows loaded, the check fires when row 11 is fully visible. With
                // an empty list, size minus one is -1, which equals RecyclerView.NO_POSITION, so
                // the size check below is what stops a request.
                if (!isLoading && layoutManager != null && (layoutManager.findLastCompletelyVisibleItemPosition() == purchasesBeanArrayList_All.size() - 1)) {
                    // At least 10 rows must be loaded. Since showPurchases replaces the list with
                    // a response, a result of 9 or fewer rows is treated as a single page.
                    if (purchasesBeanArrayList_All.size() > 9) {
                        loadMorePurchases(purchasesBeanArrayList_All.get(purchasesBeanArrayList_All.size() - 1).getCreated_at());
                        // Set after the call is enqueued. The response cannot arrive before this,
                        // because callbacks run later on the main thread.
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Replaces the shown purchases with a response list. A new adapter is built on each non-empty
     * result, and the saved scroll state is then reapplied. An empty list shows the "no data"
     * label and hides the rows, leaving both lists and the adapter as they were. A null list
     * throws, and the exception is caught and printed.
     */
    private void showPurchases(List<StorePurchasesTeacherData.PurchasesBean> list) {
        try {
            if (list.size() > 0) {
                purchasesBeanArrayList.clear();
                purchasesBeanArrayList_All.clear();
                purchasesBeanArrayList.addAll(list);
                purchasesBeanArrayList_All.addAll(purchasesBeanArrayList);
                txtNoLiveClass.setVisibility(View.GONE);
                rvRoom.setVisibility(View.VISIBLE);
                adapter = new StorePurchasesTeacherAdapter(Env.currentActivity, onClickListener, purchasesBeanArrayList);
                rvRoom.setAdapter(adapter);
                restoreScrollState();
            } else {
                txtNoLiveClass.setVisibility(View.VISIBLE);
                rvRoom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the filter label is handled here; taps from views with other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtFilter) {
            showFilterDialog();
        }
    }

    /**
     * The layout state is kept in a field rather than put in the bundle, so it only survives while
     * this fragment instance lives.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLayoutManager != null) {
            recyclerViewState = mLayoutManager.onSaveInstanceState();
        }
    }

    /**
     * Each time the fragment is reported visible, the full unfiltered list is fetched again. This
     * replaces any filtered result and refreshes the sales labels and chip names.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            if (Util.hasInternet(Env.currentActivity)) {
                loadPurchases();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
