/*
 * Backs a RecyclerView of due fee installments, one row per DueBean with the student's name and
 * photo, the fee group name, the amount and a colored due-status line. onCreateViewHolder inflates
 * item_fee_detail_list, MyViewHolder looks up the row's views once, and onBindViewHolder copies
 * one entry into them, skipping any nested part that is null. The static showDueDays turns a UTC
 * ISO timestamp into status text and color. It reads no adapter state, so other screens can call
 * it with their own TextView.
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
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class FeeDuePaymentListAdapter extends RecyclerView.Adapter<FeeDuePaymentListAdapter.MyViewHolder> {

    /**
     * Used only to reach string and color resources while binding.
     */
    private Context context;
    /**
     * Held by reference, not copied. It may be null, in which case getItemCount reports zero and
     * no row is ever bound.
     */
    private List<FeeStudentData.DueBean> dueList;
    /**
     * Built once and shared by every row: images are cached in memory and on disk, and EXIF
     * orientation is applied.
     */
    private DisplayImageOptions options;

    public FeeDuePaymentListAdapter(Context context, List<FeeStudentData.DueBean> dueList) {
        this.context = context;
        this.dueList = dueList;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fee_detail_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, so one malformed entry does not
        // crash the whole list.
        try {
            FeeStudentData.DueBean due = dueList.get(position);
            if (due.getStudent() != null) {
                holder.studentNameText.setText(due.getStudent().getName());
                // The server's image path is appended to the fixed API base address. The
                // ImageLoader singleton must already be initialised before any row binds.
                ImageLoader.getInstance().displayImage("https://api.example/" + due.getStudent().getProfileimage(), holder.studentImage, options);
            }
            if (due.getFee_group() != null) {
                holder.subjectText.setText(due.getFee_group().getName());
            }
            if (due.getInstallment() != null) {
                // An amount of 1500 gives the rupee_symbol resource, a space, then 1500.
                holder.feeText.setText(context.getResources().getString(R.string.rupee_symbol) + " " + due.getInstallment().getAmount());
                showDueDays(context, holder.dateText, due.getInstallment().getDue_date());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // "Due today" / "Overdue by N days" / "Due in N days", as the parent's fee lists show it
    public static void showDueDays(Context context, TextView dateText, String dueDate) {
        try {
            // The 'Z' is a quoted literal, so the pattern itself reads no zone; setting UTC is
            // what makes the parsed instant UTC.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A positive diff means the due instant has passed, and a negative diff means it is
            // still ahead. A null or unparsable dueDate throws here, leaving the TextView's text
            // and color unchanged.
            long diff = new Date().getTime() - format.parse(dueDate).getTime();
            // convert truncates toward zero, so 36 hours gives 1 and minus 36 hours gives minus 1.
            long diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            // For future dates this turns truncation into flooring. Due in 12 hours: 0 becomes
            // minus 1, shown as due in 1. Due in 36 hours: minus 1 becomes minus 2.
            if (diff < 0 && diff % TimeUnit.DAYS.toMillis(1) != 0) {
                diffInDays--;
            }
            // Reached only when the due instant passed less than a full day ago or is exactly now,
            // because every future instant was pushed to minus 1 or below.
            if (diffInDays == 0) {
                dateText.setText(R.string.Due_today);
                dateText.setTextColor(context.getResources().getColor(R.color.due_today_blue_color));
            } else if (diff > 0) {
                dateText.setText(context.getResources().getString(R.string.Over_due) + " " + diffInDays + " " + context.getResources().getString(R.string.days));
                dateText.setTextColor(context.getResources().getColor(R.color.colorRed));
            } else {
                // diffInDays is negative here, so its absolute value is the count shown.
                dateText.setText(context.getResources().getString(R.string.Due_in) + " " + Math.abs(diffInDays) + " " + context.getResources().getString(R.string.days));
                dateText.setTextColor(context.getResources().getColor(R.color.due_in_green_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dueList == null ? 0 : dueList.size();
    }

    /**
     * Static, so it keeps no reference to the adapter; findViewById runs once per inflated row
     * rather than on every bind.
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
