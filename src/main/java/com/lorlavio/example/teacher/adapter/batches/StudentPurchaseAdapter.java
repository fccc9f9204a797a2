/*
 * Shows a student's batch purchases in a row layout shared with other purchase screens, filling
 * title, student name, amount, a colored status and the validity in days. Amounts are scaled by
 * gateway: unless the gateway type equals the one string checked in the code, ignoring case, the
 * stored value is divided by 100 before display. Fields of the layout that this list has no data
 * for are hidden on every bind.
 */
package com.lorlavio.example.teacher.adapter.batches;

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
import com.lorlavio.example.teacher.dao.PurchaseData;

import java.util.List;

public class StudentPurchaseAdapter extends RecyclerView.Adapter<StudentPurchaseAdapter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<PurchaseData.PurchasesBean> purchases;

    public StudentPurchaseAdapter(Context context, View.OnClickListener clickListener, List<PurchaseData.PurchasesBean> purchases) {
        this.context = context;
        this.clickListener = clickListener;
        this.purchases = purchases;
    }

    @Override
    public int getItemCount() {
        return purchases.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            PurchaseData.PurchasesBean purchase = purchases.get(position);
            // Every row is titled with the batch string, since this list holds batch purchases
            // only.
            holder.titleText.setText(context.getResources().getString(R.string.Batch));
            // An absent student shows an empty name.
            holder.nameText.setText(purchase.getStudent_id() != null ? purchase.getStudent_id().getName() : "");
            // razorpay amounts are in paise
            float amount = purchase.getAmount();
            // An empty or null gateway type also takes the division; for example a stored 49900
            // shows as 499.0.
            if (TextUtils.isEmpty(purchase.getGateway_type()) || !purchase.getGateway_type().equalsIgnoreCase("paytm")) {
                amount = amount / 100;
            }
            // The float is concatenated directly, so whole amounts keep a trailing .0.
            holder.priceText.setText(context.getResources().getString(R.string.AMOUNT_Rs) + ": " + amount);
            // The literal comes first, so a null status gives false and red text instead of an
            // exception; matching ignores case.
            if ("success".equalsIgnoreCase(purchase.getStatus())) {
                holder.statusText.setTextColor(context.getResources().getColor(R.color.material_green500));
            } else {
                holder.statusText.setTextColor(context.getResources().getColor(R.color.material_red500));
            }
            holder.statusText.setText(context.getResources().getString(R.string.Status) + ": " + purchase.getStatus());
            // Validity is shown only for a positive number of days on an attached batch; otherwise
            // the view is hidden so recycled rows do not keep an old value.
            if (purchase.getBatch() != null && purchase.getBatch().getValidity() > 0) {
                holder.validityText.setVisibility(View.VISIBLE);
                holder.validityText.setText(purchase.getBatch().getValidity() + " " + context.getResources().getString(R.string.days));
            } else {
                holder.validityText.setVisibility(View.GONE);
            }
            // The layout is shared with other purchase lists; the date and result button have no
            // batch data here, so they stay hidden.
            holder.dateText.setVisibility(View.GONE);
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
