/*
 * Edits a list of installment drafts in place: each row lets the user type an amount and pick a
 * due date, and both values are written straight into the row's MonthInstallmentData object. The
 * caller keeps the list and can read the edited amounts and dates from it at any time. The delete
 * icon carries its row position as tag and forwards clicks to the caller's listener, and it is
 * shown only while the list holds more than one installment.
 */
package com.lorlavio.example.teacher.adapter.fee;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.MonthInstallmentData;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MonthInstallmentAdapter extends RecyclerView.Adapter<MonthInstallmentAdapter.InstallmentViewHolder> {

    private Context context;
    private List<MonthInstallmentData> installments;
    private View.OnClickListener clickListener;

    public MonthInstallmentAdapter(Context context, List<MonthInstallmentData> installments, View.OnClickListener clickListener) {
        this.context = context;
        this.installments = installments;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return installments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull InstallmentViewHolder holder, int position) {
        try {
            final MonthInstallmentData installment = installments.get(position);
            holder.titleText.setText("Installment " + (position + 1));

            // The watcher from the previous bind is removed before setText; otherwise filling this
            // recycled row would fire a watcher still bound to the previously shown installment
            // and overwrite its amount with this row's value.
            holder.amountEdit.removeTextChangedListener(holder.amountWatcher);
            // An amount of 0 or less shows as an empty field, so a fresh draft with amount 0 shows
            // a blank box rather than "0".
            holder.amountEdit.setText(installment.getAmount() > 0 ? String.valueOf(installment.getAmount()) : "");
            // The watcher is kept on the holder so the next bind of this holder can detach exactly
            // this instance.
            holder.amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        String text = s.toString().trim();
                        // Empty text stores 0; text that parseInt rejects, such as "12a" or a
                        // number above 2147483647, throws, is printed, and leaves the previously
                        // stored amount unchanged.
                        installment.setAmount(TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // It is attached only after setText, so filling the field with the stored value does
            // not trigger a write back.
            holder.amountEdit.addTextChangedListener(holder.amountWatcher);

            holder.dateEdit.setText(installment.getDate());
            // Making the field unfocusable keeps the keyboard away, so a tap reaches the click
            // listener and the date can only be set through the picker dialog.
            holder.dateEdit.setFocusable(false);
            holder.dateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The installment and this holder's date field are captured at bind time, so
                    // the chosen date goes to the row that was tapped.
                    pickDate(installment, holder.dateEdit);
                }
            });

            holder.removeImage.setVisibility(View.GONE);
            // With a single installment the icon is hidden; visibility is only recomputed when a
            // row is rebound, so rows already on screen keep their old state until the caller
            // refreshes them.
            holder.deleteImage.setVisibility(installments.size() > 1 ? View.VISIBLE : View.GONE);
            // The tag is the position at bind time, so after items are removed or inserted the
            // other rows' tags stay stale until those rows are rebound.
            holder.deleteImage.setTag(position);
            holder.deleteImage.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker preset to today, not to the installment's current date; on confirmation
     * the chosen date is written to both the model and the visible field, and cancelling changes
     * neither.
     */
    private void pickDate(MonthInstallmentData installment, EditText dateEdit) {
        try {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months are 0-based, hence month + 1: day 5 with month index 0
                    // gives "05/01/" followed by the four-digit year. Locale.ENGLISH keeps the
                    // digits ASCII whatever the device locale.
                    String date = String.format(Locale.ENGLISH, "%02d/%02d/%d", dayOfMonth, month + 1, year);
                    installment.setDate(date);
                    dateEdit.setText(date);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public InstallmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_installment_fee, parent, false);
        return new InstallmentViewHolder(view);
    }

    public class InstallmentViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private EditText amountEdit, dateEdit;
        private ImageView removeImage, deleteImage;
        /**
         * The watcher currently attached to amountEdit, kept so that a rebind can detach it before
         * reusing the field.
         */
        private TextWatcher amountWatcher;

        public InstallmentViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.installmentTitleNo);
            amountEdit = itemView.findViewById(R.id.newInstallmentAmount);
            dateEdit = itemView.findViewById(R.id.newInstallmentLastDate);
            removeImage = itemView.findViewById(R.id.imvRemove);
            deleteImage = itemView.findViewById(R.id.imvDelete);
        }
    }
}
