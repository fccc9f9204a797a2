/*
 * Lists a student's purchases as RecyclerView rows. Each row shows whether the item was a course
 * or a batch, its name, the amount, the purchase time and a colored status, plus the number of
 * days for batches with a validity. onCreateViewHolder inflates a shared row layout and
 * MyViewHolder caches its views. onBindViewHolder then fills them per position from the
 * constructor's list, scaling the stored amount by the payment gateway type before display.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.MyViewHolder> {
    private Context context;
    private List<StudentReportData.DataBean.PurchasesBean> purchases;

    public PurchaseAdapter(Context context, List<StudentReportData.DataBean.PurchasesBean> purchases) {
        this.context = context;
        this.purchases = purchases;
    }

    @Override
    public int getItemCount() {
        return purchases.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            StudentReportData.DataBean.PurchasesBean purchase = purchases.get(position);
            float amount = purchase.getAmount();
            // A row is labelled a course only when the type is exactly "course" and a course
            // object exists. Everything else, including a course type with no course object, is
            // shown as a batch.
            if ("course".equals(purchase.getType()) && purchase.getCourse_id() != null) {
                holder.titleText.setText(context.getResources().getString(R.string.course));
                holder.nameText.setText(purchase.getCourse_id().getName());
            } else {
                holder.titleText.setText(context.getResources().getString(R.string.Batch));
                // The name is cleared when no batch name is available, so a recycled row never
                // shows a previous row's name.
                if (purchase.getBatch() != null && purchase.getBatch().getBatch_id() != null) {
                    holder.nameText.setText(purchase.getBatch().getBatch_id().getName());
                } else {
                    holder.nameText.setText("");
                }
            }
            // razorpay amounts are in paise
            if (TextUtils.isEmpty(purchase.getGateway_type()) || !purchase.getGateway_type().equalsIgnoreCase("paytm")) {
                amount = amount / 100;
            }
            // The float is concatenated as is, so whole amounts print with a trailing .0, for
            // example 499.0.
            holder.priceText.setText(context.getResources().getString(R.string.AMOUNT_Rs) + ": " + amount);
            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", purchase.getCreated_at()));
            // The comparison ignores case. Any other status, null included, is colored red.
            if ("success".equalsIgnoreCase(purchase.getStatus())) {
                holder.statusText.setTextColor(context.getResources().getColor(R.color.material_green500));
            } else {
                holder.statusText.setTextColor(context.getResources().getColor(R.color.material_red500));
            }
            holder.statusText.setText(context.getResources().getString(R.string.Status) + ": " + purchase.getStatus());
            // The validity line appears only for a batch with a positive day count. Zero, a
            // negative count or no batch hides the line.
            if (purchase.getBatch() != null && purchase.getBatch().getValidity() > 0) {
                holder.validityText.setVisibility(View.VISIBLE);
                holder.validityText.setText(purchase.getBatch().getValidity() + " " + context.getResources().getString(R.string.days));
            } else {
                holder.validityText.setVisibility(View.GONE);
            }
            // The result button belongs to the shared layout and is hidden on every purchase row.
            holder.resultButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_profile_purches_tab_test__adaptor_layout, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, nameText, validityText, priceText, statusText, dateText;
        private MaterialButton resultButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvTitle);
            nameText = itemView.findViewById(R.id.tvTestSeriesName);
            validityText = itemView.findViewById(R.id.tvTestSeriesValidity);
            priceText = itemView.findViewById(R.id.tvTestSeriesPrice);
            statusText = itemView.findViewById(R.id.tvTestSeriesStatus);
            dateText = itemView.findViewById(R.id.txtDate);
            resultButton = itemView.findViewById(R.id.btnTestResult);
        }
    }
}
