/*
 * Binds a list of fee installments to rows of item_fee_detail_list, one row per installment in
 * list order. Each row shows a title built from its position, the amount after a rupee sign, the
 * due date converted from the server timestamp pattern to "dd MMM yyyy", and a status line taken
 * from the installment's attached payment record. The list is held by reference, not copied, so
 * changes the caller makes show up only after the adapter is notified.
 */
package com.lorlavio.example.teacher.adapter.fee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.FeePayDetailsData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class FeeDetailAdapter extends RecyclerView.Adapter<FeeDetailAdapter.FeeViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    /**
     * getItemCount and onBindViewHolder read this list directly, so it must be non-null before the
     * RecyclerView first asks for a count.
     */
    private List<FeePayDetailsData.FeeinstallmentsBean> installments;

    public FeeDetailAdapter(Context context, View.OnClickListener clickListener, List<FeePayDetailsData.FeeinstallmentsBean> installments) {
        this.context = context;
        this.clickListener = clickListener;
        this.installments = installments;
    }

    @Override
    public int getItemCount() {
        return installments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FeeViewHolder holder, int position) {
        // Any exception during binding is printed and swallowed, so one bad record cannot crash
        // the list; that row simply stops being filled at the failing step.
        try {
            FeePayDetailsData.FeeinstallmentsBean installment = installments.get(position);
            // The layout's image slot carries nothing for installments, so it is hidden on every
            // bind.
            holder.image.setVisibility(View.GONE);
            // The number comes from the adapter position, not from the record: position 0 shows
            // "Installment 1" and position 2 shows "Installment 3"; an amount of 1500 on the next
            // line shows as "₹1500".
            holder.titleText.setText("Installment " + (position + 1));
            holder.amountText.setText("\u20B9" + installment.getAmount());
            holder.dateText.setText("Due on " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", installment.getDue_date()));
            FeePayDetailsData.FeepaymentsBean payment = installment.getFeepaymentsBean();
            // With a payment record the status reads "Paid ₹2000 on" or "Partially paid ₹800 on"
            // followed by the payment's formatted creation date, in green; without one it reads
            // "Not paid" in red. Both branches set text and colour, so a recycled row never keeps
            // the other state's colour.
            if (payment != null) {
                holder.statusText.setText((payment.isPartial() ? "Partially paid \u20B9" : "Paid \u20B9") + payment.getAmount()
                        + " on " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", payment.getCreated_at()));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.due_in_green_color));
            } else {
                holder.statusText.setText("Not paid");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public FeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fee_detail_list, parent, false);
        return new FeeViewHolder(view);
    }

    public class FeeViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView titleText, statusText, dateText, amountText;

        public FeeViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_student);
            titleText = itemView.findViewById(R.id.student_name);
            statusText = itemView.findViewById(R.id.subject_name);
            dateText = itemView.findViewById(R.id.date);
            amountText = itemView.findViewById(R.id.student_fee);
        }
    }
}
