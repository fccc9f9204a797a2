/*
 * Lists payment records in a RecyclerView, one row per Payment, with a labelled batch name, an
 * amount with a currency prefix, a success or failure status and a formatted creation time.
 * onBindViewHolder reads the list by position. It picks the status text and the retry button's
 * visibility from the status code. It passes the raw timestamp through formatDoneAt, which turns
 * it into a "Done at" label with a suffix added to the day. Errors during binding or formatting
 * are logged and do not stop the list.
 */
package com.lorlavio.example.student.adapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.userProfile.payments.Payment;
import com.lorlavio.example.utils.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StudentProfilePaymentsTabAda extends RecyclerView.Adapter<StudentProfilePaymentsTabAda.MyViewHolder> {

    private Context context;
    private ArrayList<Payment> items;

    public StudentProfilePaymentsTabAda(Context context, ArrayList<Payment> list) {
        this.items = list;
        this.context = context;
    }

    /**
     * Parses the timestamp and reformats it as "d MMMM hh:mm aa", then rebuilds the label with the
     * day number followed by the text from Util.getDayOfMonthSuffix. The trailing Z is a quoted
     * literal, so the time is read in the device's default time zone.
     */
    private String formatDoneAt(String time) {
        try {
            DateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date date = srcDf.parse(time);
            srcDf = new SimpleDateFormat("d MMMM hh:mm aa");
            String formattedDate = null;
            try {
                formattedDate = srcDf.format(date);
                String[] strings = formattedDate.split(" ");
                // The first space-separated token is the unpadded day, and parsing it back gives
                // the number whose suffix is looked up.
                int finalDayValue = Integer.parseInt(strings[0]);
                String finalDayPrefix = Util.getDayOfMonthSuffix(finalDayValue);
                int index;
                // Skips the day digits and the space after them. A one-digit day such as 5 drops
                // "5 " (index 2), and a two-digit day such as 12 drops "12 " (index 3), which
                // leaves the month, the time and the am/pm marker.
                if (strings[0].length() == 1) {
                    index = 2;
                } else {
                    index = 3;
                }
                return context.getResources().getString(R.string.Done_at) + ": " + finalDayValue + finalDayPrefix + " " + formattedDate.substring(index);
            } catch (Exception e) {
                e.printStackTrace();
                // If the suffix step fails, the date is still shown in the plain format, just
                // without the suffix.
                return context.getResources().getString(R.string.Done_at) + ": " + srcDf.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when time is null or does not match the source pattern, so the row shows the
            // NA text instead of a date.
            return context.getResources().getString(R.string.NA);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final StudentProfilePaymentsTabAda.MyViewHolder holder, int position) {
        try {
            // Get current position item
            Payment model = items.get(position);

            // A null installment detail or batch throws here, and the catch then skips every
            // remaining field of the row.
            holder.batchName.setText(context.getResources().getString(R.string.Batch_Name) + ": " + model.getInstallment_details().getBatchId().getName());

            holder.price.setText(context.getResources().getString(R.string.Rs) + " " + model.getAmount());

            // Status "0" counts as success and hides the retry button. Any other value shows the
            // unsuccessful text and makes the button visible. Both branches set the visibility, so
            // a recycled row does not keep the previous row's state.
            if (model.getStatus().equals("0")) {
                holder.status.setText(context.getResources().getString(R.string.Status_Successful));
                holder.retryButton.setVisibility(View.GONE);
            } else {
                holder.status.setText(context.getResources().getString(R.string.Status_Unsuccessful));
                holder.retryButton.setVisibility(View.VISIBLE);
            }

            holder.date.setText(formatDoneAt(model.getCreated_at()));

            holder.retryButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_profile_payment_tab_adaptor_layout, parent, false);
        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView price;
        private TextView batchName;
        private TextView status;
        private MaterialButton retryButton;
        private TextView date;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.tvPrice);
            batchName = itemView.findViewById(R.id.tvBatchName);
            status = itemView.findViewById(R.id.tvStatus);
            date = itemView.findViewById(R.id.tvDate);
            retryButton = itemView.findViewById(R.id.btnRetry);
        }
    }
}
