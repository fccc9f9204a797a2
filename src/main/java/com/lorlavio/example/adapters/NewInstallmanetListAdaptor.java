/*
 * Builds and manages a list of instalment input rows inside a LinearLayout supplied by the caller,
 * with at most ten rows and at least two kept by the remove button. Each row is inflated from a
 * layout, inserted into the container and tracked in instalmentViews. The order of that list sets
 * the instalment numbers that refreshList writes as titles and that the two data getters report.
 * Tapping a row's date field opens a date picker that writes day/month/year text. The getters
 * later split that text and reformat it as a UTC ISO-8601 timestamp inside NewInstallmentData.
 */
package com.lorlavio.example.adapters;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.batches.NewInstallmentData;
import com.lorlavio.example.utils.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NewInstallmanetListAdaptor {

    private LinearLayout container;
    private Activity activity;
    /**
     * Rows in display order; each row's index plus one is its instalment number, both in its title
     * and in the data getters.
     */
    private ArrayList<View> instalmentViews = new ArrayList();
    /**
     * Result buffer shared by both getters, which clear and refill it, so every call returns this
     * same list object and overwrites what an earlier call returned.
     */
    private ArrayList<NewInstallmentData> instalmentData = new ArrayList();

    public NewInstallmanetListAdaptor(Activity context, LinearLayout linearLayout, int size) {
        activity = context;
        container = linearLayout;
        // Adds size rows up front. Because addNewInstalmentRow refuses to go past ten, a size of
        // 12 still gives ten rows, and a size of zero or less adds none.
        while (size >= 1) {
            addNewInstalmentRow();
            size--;
        }
    }

    private String formatDate(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so the one-based month from the text is shifted back.
        // Hour, minute, second and millisecond keep the values from when getInstance was called,
        // because set replaces only the date fields.
        calendar.set(year, month - 1, day);
        String ISOPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        TimeZone TZ = TimeZone.getTimeZone("UTC");

        // The pattern quotes T and Z as literal characters, so the UTC rendering comes from the
        // time zone set on the formatter, not from the pattern.
        DateFormat df = new SimpleDateFormat(ISOPattern);
        df.setTimeZone(TZ);

        Date out = calendar.getTime();
        return df.format(out);
    }


    public boolean addNewInstalmentRow() {
        try {
            // Caps the list at ten rows; an eleventh call returns false without inflating
            // anything.
            if (instalmentViews.size() < 10) {
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = inflater.inflate(R.layout.item_installment_fee, null);
                // Inserts each new row before the container's current last child, so that child
                // stays below the rows; with no children the index is -1, which appends.
                container.addView(view, container.getChildCount() - 1);
                TextInputEditText lastDateInput = view.findViewById(R.id.newInstallmentLastDate);
                lastDateInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        datepicker(lastDateInput);
                    }
                });
                ImageView imv = view.findViewById(R.id.imvRemove);
                imv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // Removal is allowed only while more than two rows exist, so this button
                        // never takes the list below two; refreshList then renumbers the titles of
                        // the remaining rows.
                        if (instalmentViews.size() > 2) {
                            container.removeView(view);
                            container.invalidate();
                            instalmentViews.remove(view);
                            refreshList();
                        } else {
                            Util.showToast(activity.getResources().getString(R.string.There_should_be_at_least_two_installments));
                        }
                    }
                });
                instalmentViews.add(view);
                refreshList();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.i("fgjbnjkl", "New error : " + e.getMessage());
            return false;
        }

    }


    public void datepicker(TextInputEditText lastDateInput) {
        // calender class's instance and get current date , month and year from calender
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added. The result is
                        // unpadded day/month/year text: the picker's month index 2 is written as
                        // 3, which formatDate later shifts back to 2.
                        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        lastDateInput.setText(date);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }


    /**
     * Collects every row in order. A row whose date text contains a slash and splits into three
     * parts gets an ISO date. A row without a slash, such as an empty field, gets an empty date. A
     * row with a slash but not three parts is left out. The third argument is the row's one-based
     * position.
     */
    public ArrayList<NewInstallmentData> getFieldsData() {
        instalmentData.clear();
        for (int i = 1; i <= instalmentViews.size(); i++) {
            TextInputEditText amountInput = instalmentViews.get(i - 1).findViewById(R.id.newInstallmentAmount);
            TextInputEditText lastDateInput = instalmentViews.get(i - 1).findViewById(R.id.newInstallmentLastDate);
            if (lastDateInput.getText().toString().contains("/")) {
                String[] date = lastDateInput.getText().toString().trim().split("/");
                if (date.length == 3) {
                    String dateString = formatDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                    instalmentData.add(new NewInstallmentData(amountInput.getText().toString().trim(), dateString, i));
                }
            } else {
                instalmentData.add(new NewInstallmentData(amountInput.getText().toString().trim(), "", i));
            }
        }
        return instalmentData;
    }

    /**
     * Keeps only rows whose date splits into exactly three slash-separated parts and whose trimmed
     * amount is non-empty. Each kept row still carries its one-based position among all rows, so
     * skipped rows leave gaps in the numbering.
     */
    public ArrayList<NewInstallmentData> getFilteredDataList() {
        instalmentData.clear();
        for (int i = 1; i <= instalmentViews.size(); i++) {
            TextInputEditText amountInput = instalmentViews.get(i - 1).findViewById(R.id.newInstallmentAmount);
            TextInputEditText lastDateInput = instalmentViews.get(i - 1).findViewById(R.id.newInstallmentLastDate);
            if (lastDateInput.getText().toString().contains("/")) {
                String[] date = lastDateInput.getText().toString().trim().split("/");
                if (date.length == 3) {
                    String dateString = formatDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                    if (!amountInput.getText().toString().trim().equals("") && !lastDateInput.getText().toString().trim().equals(""))
                        instalmentData.add(new NewInstallmentData(amountInput.getText().toString().trim(), dateString, i));
                }
            }
        }
        return instalmentData;
    }

    /**
     * Returns the live row list itself, so callers see later additions and removals.
     */
    public ArrayList<View> getLinearLayouts() {
        return instalmentViews;
    }

    protected void refreshList() {
        for (int i = 1; i <= instalmentViews.size(); i++) {
            TextView txtTitle = instalmentViews.get(i - 1).findViewById(R.id.installmentTitleNo);
            TextInputEditText txtCharge = instalmentViews.get(i - 1).findViewById(R.id.newInstallmentAmount);
            TextInputEditText txtlastDate = instalmentViews.get(i - 1).findViewById(R.id.newInstallmentLastDate);

            // The first three rows get their own title strings; later rows get their number in
            // front of a shared suffix, so the fourth row shows 4 followed by the th_Installment
            // text.
            switch (i) {
                case 1:
                    txtTitle.setText(activity.getResources().getString(R.string.first_Installment));
                    break;
                case 2:
                    txtTitle.setText(activity.getResources().getString(R.string.second_Installment));
                    break;
                case 3:
                    txtTitle.setText(activity.getResources().getString(R.string.third_Installment));
                    break;
                default:
                    txtTitle.setText(i + activity.getResources().getString(R.string.th_Installment));
            }
        }
    }

}
