/*
 * Shows enquiries with name, phone number, course and follow-up time. The date text is shaped by a
 * pattern fixed at construction. The public constructor uses day, short month and year, while
 * subclasses supply their own pattern through the protected constructor. The arrow icon and the
 * middle layout both carry the enquiry and share one click listener.
 */
package com.lorlavio.example.teacher.adapter.enquiry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.FollowupData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class EnquiryAdapter extends RecyclerView.Adapter<EnquiryAdapter.EnquiryViewHolder> {

    private Context context;
    private List<FollowupData.EnquiriesBean> enquiries;
    private View.OnClickListener clickListener;
    private String datePattern;

    public EnquiryAdapter(Context context, List<FollowupData.EnquiriesBean> enquiries, View.OnClickListener clickListener) {
        // This is the default pattern for enquiry lists, which shows the follow-up day without a
        // time.
        this(context, enquiries, clickListener, "dd MMM yyyy");
    }

    // datePattern: how the follow-up date is shown
    protected EnquiryAdapter(Context context, List<FollowupData.EnquiriesBean> enquiries, View.OnClickListener clickListener, String datePattern) {
        this.datePattern = datePattern;
        this.context = context;
        this.enquiries = enquiries;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so a null list would throw when the RecyclerView asks for the
        // count.
        return enquiries.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EnquiryViewHolder holder, int position) {
        try {
            FollowupData.EnquiriesBean enquiry = enquiries.get(position);
            holder.nameText.setText(enquiry.getName());
            holder.phoneText.setText(enquiry.getPhone_number());
            holder.courseText.setText(enquiry.getCourse());
            // The input pattern expects an ISO timestamp with milliseconds and a literal Z. Only
            // the display pattern changes between this class and its subclasses.
            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", datePattern, enquiry.getFollow_up_date()));

            // Each view is tagged using its own id as the key, so the enquiry can be read back
            // from either view with getTag(view.getId()).
            holder.arrowImage.setTag(R.id.imvArrow, enquiry);
            holder.midLayout.setTag(R.id.llMid, enquiry);
            holder.arrowImage.setOnClickListener(clickListener);
            holder.midLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            // If the bind fails, the error is logged and any fields not yet set keep their
            // recycled values.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public EnquiryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.enquiry_row, parent, false);
        return new EnquiryViewHolder(view);
    }

    public class EnquiryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, phoneText, courseText, dateText;
        private ImageView arrowImage;
        private LinearLayout midLayout;

        public EnquiryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtName);
            phoneText = itemView.findViewById(R.id.txtPhone);
            courseText = itemView.findViewById(R.id.txtCourse);
            dateText = itemView.findViewById(R.id.txtDate);
            arrowImage = itemView.findViewById(R.id.imvArrow);
            midLayout = itemView.findViewById(R.id.llMid);
        }
    }
}
