/*
 * Lists a student's purchases, with chips that filter them by status. newInstance stores the given
 * list in a static field. initViews binds the chips and the list, copies that static list into a
 * second static list and shows the copy. Each chip click highlights that chip and shows either a
 * copy of the full list or a new list of items whose status matches. showPurchases reverses
 * whatever list it gets in place, switches between the list and the empty-state layout, and
 * attaches a new adapter each time.
 */
package com.lorlavio.example.teacher.views.fragment.usermanagment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.usermanagment.PurchaseAdapter;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment to show list of Purchased items by Student
 */
public class PurchaseFragment extends BaseFragment {


    /**
     * Both lists are static, so every instance shares them and they outlive the fragment; the next
     * newInstance call replaces purchases.
     */
    private static List<StudentReportData.DataBean.PurchasesBean> purchases = new ArrayList<>();
    /**
     * This working copy is used for the first display and is reversed in place by showPurchases,
     * so purchases keeps its original order.
     */
    private static List<StudentReportData.DataBean.PurchasesBean> filteredPurchases = new ArrayList<>();

    private PurchaseAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private Chip chipAll, chipFailed, chipSuccessful, chipInterrupted;


    /**
     * The first chip gets the primary background and white text, and the other three get a white
     * background with grey text. onClick passes the tapped chip first and the rest in any order.
     */
    private void highlightChip(Chip chipA, Chip chipB, Chip chipC, Chip chipD) {
        try {
            chipA.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            chipA.setTextColor(getResources().getColor(R.color.white));

            chipB.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            chipB.setTextColor(getResources().getColor(R.color.material_grey800));

            chipC.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            chipC.setTextColor(getResources().getColor(R.color.material_grey800));

            chipD.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            chipD.setTextColor(getResources().getColor(R.color.material_grey800));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        try {
            chipAll = view.findViewById(R.id.chipAll);
            chipFailed = view.findViewById(R.id.chipFailed);
            chipSuccessful = view.findViewById(R.id.chipSuccessful);
            chipInterrupted = view.findViewById(R.id.chipInterrupted);
            chipAll.setOnClickListener(this);
            chipFailed.setOnClickListener(this);
            chipSuccessful.setOnClickListener(this);
            chipInterrupted.setOnClickListener(this);
            recyclerView = view.findViewById(R.id.recycler_view);
            CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            noDataLayout = view.findViewById(R.id.noDataAvailable);
            recyclerView.setHasFixedSize(false);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(llm);
            // Clearing first stops a repeated view creation from doubling the entries.
            filteredPurchases.clear();
            filteredPurchases.addAll(purchases);
            showPurchases(filteredPurchases);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Null and empty lists both show the empty-state layout. Otherwise the list is reversed in
     * place before display, so [p1, p2, p3] is shown as p3, p2, p1. Reversing the same list object
     * a second time would flip it back, so callers pass fresh copies or newly filtered lists.
     */
    private void showPurchases(List<StudentReportData.DataBean.PurchasesBean> list) {
        try {
            if (list != null) {
                if (list.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    Collections.reverse(list);
                    // A new adapter is created and attached on every call, including each chip
                    // tap.
                    adapter = new PurchaseAdapter(Env.currentActivity, list);
                    recyclerView.setAdapter(adapter);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Only the last list passed is kept, and every existing instance sees it. The reference is
     * assigned directly, so changes the caller makes to that list later are seen here.
     */
    public static PurchaseFragment newInstance(List<StudentReportData.DataBean.PurchasesBean> purchases) {
        PurchaseFragment.purchases = purchases;
        return new PurchaseFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chipAll:
                highlightChip(chipAll, chipFailed, chipInterrupted, chipSuccessful);
                // copy so the reversal for display leaves the source list untouched
                showPurchases(purchases == null ? null : new ArrayList<>(purchases));
                break;

            // Each filter case builds a new list on every tap, so the reversal in showPurchases
            // never touches purchases. Status matching ignores case, so "FAILED" and "failed" both
            // match.
            case R.id.chipFailed: {
                highlightChip(chipFailed, chipInterrupted, chipSuccessful, chipAll);
                List<StudentReportData.DataBean.PurchasesBean> list = new ArrayList<>();
                for (StudentReportData.DataBean.PurchasesBean item : purchases) {
                    if (item.getStatus().equalsIgnoreCase("failed")) {
                        list.add(item);
                    }
                }
                showPurchases(list);
                break;
            }

            // The interrupted chip selects purchases whose status is "init".
            case R.id.chipInterrupted: {
                highlightChip(chipInterrupted, chipFailed, chipSuccessful, chipAll);
                List<StudentReportData.DataBean.PurchasesBean> list = new ArrayList<>();
                for (StudentReportData.DataBean.PurchasesBean item : purchases) {
                    if (item.getStatus().equalsIgnoreCase("init")) {
                        list.add(item);
                    }
                }
                showPurchases(list);
                break;
            }

            // The successful chip keeps only purchases whose status is "success", compared without
            // regard to case.
            case R.id.chipSuccessful: {
                highlightChip(chipSuccessful, chipInterrupted, chipFailed, chipAll);
                List<StudentReportData.DataBean.PurchasesBean> list = new ArrayList<>();
                for (StudentReportData.DataBean.PurchasesBean item : purchases) {
                    if (item.getStatus().equalsIgnoreCase("success")) {
                        list.add(item);
                    }
                }
                showPurchases(list);
                break;
            }
        }
    }


    //--overrides
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase, container, false);

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                initViews(view);
            }
        });

        return view;
    }


}
