/*
 * Lists private-batch enrollments with the student's name, phone and photo, plus how long the
 * access lasts and who granted it. Both extra lines come from the enrollment's priv object and are
 * cleared whenever their data is missing, so a reused row never shows another student's text.
 * Dates arrive in ISO-style UTC form and are shown as day, short month and year. The details line
 * is hidden on every bind.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.PrivateStudentsData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class StudentPrivateAdapter extends RecyclerView.Adapter<StudentPrivateAdapter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<PrivateStudentsData.EnrollmentsBean> enrollments;
    private DisplayImageOptions imageOptions;

    public StudentPrivateAdapter(Context context, View.OnClickListener clickListener, List<PrivateStudentsData.EnrollmentsBean> enrollments) {
        this.context = context;
        this.clickListener = clickListener;
        this.enrollments = enrollments;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return enrollments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            PrivateStudentsData.EnrollmentsBean enrollment = enrollments.get(position);
            // Student fields are set only when the nested student exists.
            if (enrollment.getStudent_id() != null) {
                holder.nameText.setText(enrollment.getStudent_id().getName());
                holder.mobileText.setText(enrollment.getStudent_id().getPhone_number());
                ImageLoader.getInstance().displayImage("https://api.example/" + enrollment.getStudent_id().getProfileimage(), holder.profileImage, imageOptions);
            }
            PrivateStudentsData.EnrollmentsBean.PrivBean priv = enrollment.getPriv();
            // The validity line needs a priv object and a non-empty valid-till value;
            // TextUtils.isEmpty also treats null as empty.
            if (priv != null && !TextUtils.isEmpty(priv.getValid_till())) {
                holder.validTillText.setText("Valid till " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", priv.getValid_till()));
            } else {
                // Cleared explicitly because holders are recycled.
                holder.validTillText.setText("");
            }
            // The status line needs the added flag and a granting user; the added-at date is then
            // formatted the same way as the validity date.
            if (priv != null && priv.isAdded() && priv.getAdded_by() != null) {
                holder.statusText.setText("Added by " + priv.getAdded_by().getName() + " on " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", priv.getAdded_at()));
            } else {
                holder.statusText.setText("");
            }
            // The row layout has a details field this list does not fill, so it is hidden on every
            // bind.
            holder.detailsText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paid_student_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView profileImage;
        private TextView nameText, mobileText, validTillText, statusText, detailsText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
            mobileText = itemView.findViewById(R.id.txtMobileNumber);
            validTillText = itemView.findViewById(R.id.txtValidTill);
            statusText = itemView.findViewById(R.id.txtStatus);
            detailsText = itemView.findViewById(R.id.txtDetails);
        }
    }
}
