/*
 * Binds paid fee records to rows of the shared fee-detail layout, showing the student's name and
 * image, the fee group name, an amount and a date. The amount and date are taken first from the
 * fee payment and fall back to the installment. A value missing from both leaves the amount at 0
 * and the date text unchanged.
 */
package com.lorlavio.example.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.FeeStudentData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FeePaidPaymentListAdapter extends RecyclerView.Adapter<FeePaidPaymentListAdapter.MyViewHolder> {

    private Context context;
    private List<FeeStudentData.PaidBean> paidList;
    private DisplayImageOptions options;

    public FeePaidPaymentListAdapter(Context context, List<FeeStudentData.PaidBean> paidList) {
        this.context = context;
        this.paidList = paidList;
        // The options are built once and shared by every row: images are cached in memory and on
        // disk and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fee_detail_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            FeeStudentData.PaidBean paid = paidList.get(position);
            if (paid.getStudent() != null) {
                holder.studentNameText.setText(paid.getStudent().getName());
                ImageLoader.getInstance().displayImage("https://api.example/" + paid.getStudent().getProfileimage(), holder.studentImage, options);
            }
            if (paid.getFee_group() != null) {
                holder.subjectText.setText(paid.getFee_group().getName());
            }
            // The date starts as null and the amount as 0, so the installment fallback below can
            // tell whether the payment supplied them.
            String date = null;
            int amount = 0;
            if (paid.getFee_payment() != null) {
                amount = paid.getFee_payment().getAmount();
                if (paid.getFee_payment().getDetails() != null) {
                    date = paid.getFee_payment().getDetails().getMarked_at();
                }
            }
            if (paid.getInstallment() != null) {
                // A payment amount of 0 is treated as missing, so a zero payment shows the
                // installment amount instead.
                if (amount == 0) {
                    amount = paid.getInstallment().getAmount();
                }
                if (date == null) {
                    date = paid.getInstallment().getDue_date();
                }
            }
            // This is set even when neither source supplied an amount, giving the rupee symbol
            // followed by 0.
            holder.feeText.setText(context.getResources().getString(R.string.rupee_symbol) + " " + amount);
            // Only the first ten characters, the year-month-day part, are parsed, so a value with
            // a time suffix still works; the result is printed as short month, day and year. A
            // null date or one shorter than ten characters leaves the date text untouched.
            if (date != null && date.length() >= 10) {
                holder.dateText.setText(new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH)
                        .format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date.substring(0, 10))));
            }
        } catch (Exception e) {
            // A failure such as an unparsable date is printed; fields set before the failure stay
            // filled.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return paidList == null ? 0 : paidList.size();
    }

    /**
     * Looks up the four text views and the student image once per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText, subjectText, studentNameText, feeText;
        private ImageView studentImage;

        public MyViewHolder(@NonNull View view) {
            super(view);
            dateText = view.findViewById(R.id.date);
            subjectText = view.findViewById(R.id.subject_name);
            feeText = view.findViewById(R.id.student_fee);
            studentNameText = view.findViewById(R.id.student_name);
            studentImage = view.findViewById(R.id.image_student);
        }
    }
}
