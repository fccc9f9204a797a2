/*
 * Shows a student's purchase history in a RecyclerView, one row per PurchasesBean, with rows split
 * into course purchases and batch purchases. For each row, onBindViewHolder picks the name, title,
 * date and price text by purchase type and scales the amount according to the gateway type. It
 * then colours and labels the status and hides the validity field. The status colour is read
 * through Env.currentActivity rather than the adapter's own context, so that field must be set
 * while binding runs.
 */
package com.lorlavio.example.student.adapter.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.userProfile.purchases.StudentProfilePurchasesResponse.PurchasesBean;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class StudentProfilePurchasesTabAda extends RecyclerView.Adapter<StudentProfilePurchasesTabAda.MyViewHolder> {

    private Context context;
    private List<PurchasesBean> items;

    public StudentProfilePurchasesTabAda(Context context, List<PurchasesBean> list) {
        this.items = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final StudentProfilePurchasesTabAda.MyViewHolder holder, int position) {
        try {
            // Get current position item
            PurchasesBean model = items.get(position);


            // With a null type no view is touched, so the row keeps the layout's text or whatever
            // a previous bind put there.
            if (model.getType() != null) {
                // Only a "course" type that has a course object comes here; a "course" row whose
                // course_id is null falls through to the batch branch.
                if (model.getType().equals("course") && model.getCourse_id() != null) {
                    holder.seriesName.setText(model.getCourse_id().getName());
                    holder.resultButton.setText(context.getResources().getString(R.string.view));
                    holder.title.setText(context.getResources().getString(R.string.course));
                    // The stored timestamp is reformatted through Util.changeDateFormatLocal to
                    // day/month/year with 12-hour time, the same as in the batch branch.
                    holder.date.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", model.getCreated_at()));
                    // For course rows, a gateway type of "razorpay" (ignoring case) divides the
                    // amount by 100 before display, so 49900 shows as 499.0. Any other gateway
                    // shows the amount as stored. A null gateway type throws here, and the catch
                    // skips the status fields.
                    if (model.getGateway_type().equalsIgnoreCase("razorpay")) {
                        float price = model.getAmount() / 100;
                        holder.price.setText(context.getResources().getString(R.string.AMOUNT_Rs) + ": " + price);
                    } else {
                        holder.price.setText(context.getResources().getString(R.string.AMOUNT_Rs) + ": " + model.getAmount());
                    }
                } else {
                    // The name is set only when a batch object exists; otherwise seriesName is not
                    // written for this row.
                    if (model.getBatch() != null) {
                        holder.seriesName.setText("Batch Joined");
                    }
                    holder.resultButton.setText(context.getResources().getString(R.string.view));
                    holder.title.setText("Batch");
                    holder.date.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", model.getCreated_at()));
                    // The batch branch reverses the course rule: only "paytm" shows the raw
                    // amount. Every other gateway, including a missing or empty one, is divided by
                    // 100.
                    if (!TextUtils.isEmpty(model.getGateway_type()) && model.getGateway_type().equalsIgnoreCase("paytm")) {
                        holder.price.setText(context.getResources().getString(R.string.AMOUNT_Rs) + ": " + model.getAmount());
                    } else {
                        float price = model.getAmount() / 100;
                        holder.price.setText(context.getResources().getString(R.string.AMOUNT_Rs) + ": " + price);
                    }
                }


                // A status of "success", in any case, gives green text and any other status gives
                // red; a null status throws into the catch.
                if (model.getStatus().equalsIgnoreCase("success")) {
                    holder.status.setTextColor(Env.currentActivity.getResources().getColor(R.color.material_green500));
                } else {
                    holder.status.setTextColor(Env.currentActivity.getResources().getColor(R.color.material_red500));
                }

                holder.status.setText(context.getResources().getString(R.string.Status) + ": " + model.getStatus());

                holder.validity.setVisibility(View.GONE);

            }

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public StudentProfilePurchasesTabAda.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_profile_purches_tab_test__adaptor_layout, parent, false);
        // Gives each row the full width of the list and the height of its content, whatever the
        // inflated root declared.
        v.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView seriesName;
        private TextView title;
        private TextView validity;
        private TextView price;
        private TextView status;
        private MaterialButton resultButton;
        private TextView date;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            seriesName = itemView.findViewById(R.id.tvTestSeriesName);
            LinearLayout parent = itemView.findViewById(R.id.parent);
            title = itemView.findViewById(R.id.tvTitle);
            validity = itemView.findViewById(R.id.tvTestSeriesValidity);
            price = itemView.findViewById(R.id.tvTestSeriesPrice);
            status = itemView.findViewById(R.id.tvTestSeriesStatus);
            resultButton = itemView.findViewById(R.id.btnTestResult);
            date = itemView.findViewById(R.id.txtDate);
        }
    }
}
