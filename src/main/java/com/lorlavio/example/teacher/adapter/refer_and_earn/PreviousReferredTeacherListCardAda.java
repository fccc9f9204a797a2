/*
 * Lists referred teachers as cards, each showing name, institute, phone number, a colour-coded
 * status and an optional action button. The status label and colour come from matching the
 * referral state against localized string resources, with pending as the fallback. The action
 * button's icon and label depend on the raw state text: it is hidden for closed or completed
 * referrals, offers delete while pending, and WhatsApp otherwise. The clicked model is passed to
 * the shared listener as a keyed tag. The last card gets a larger bottom margin than the rest.
 */
package com.lorlavio.example.teacher.adapter.refer_and_earn;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.refer_and_earn.TeacherReferralDataModel;

import java.util.List;

public class PreviousReferredTeacherListCardAda extends RecyclerView.Adapter<PreviousReferredTeacherListCardAda.MyViewHolder> {
    private Context context;
    private List<TeacherReferralDataModel> referralModels;
    private View.OnClickListener onActionClickListener;

    /**
     * The context is kept for resource lookups and dp conversion during binding.
     */
    public PreviousReferredTeacherListCardAda(Context context, List<TeacherReferralDataModel> referralModels, View.OnClickListener onActionClickListener) {
        this.referralModels = referralModels;
        this.context = context;
        this.onActionClickListener = onActionClickListener;
    }

    @Override
    public int getItemCount() {
        // One card per referral model; the list must not be null.
        return this.referralModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TeacherReferralDataModel model = this.referralModels.get(position);
        holder.nameText.setText(model.getName());
        holder.instituteText.setText(model.getInstitute());
        // The stored number is prefixed with the +91 country code and a space.
        holder.phoneText.setText(String.format("+91 %s", model.getPhoneNumber()));
        // The state is compared in turn with the processing, finalised, closed and completed
        // strings from resources. The first match sets both the label and its background colour.
        // Any other state, including an unexpected one, falls to the pending label and colour.
        if (model.getState().equals(this.context.getResources().getString(R.string.processing))) {
            holder.statusText.setText(this.context.getResources().getString(R.string.processing));
            holder.statusText.setBackgroundColor(this.context.getResources().getColor(R.color.light_violet));
        } else if (model.getState().equals(this.context.getResources().getString(R.string.finalised))) {
            holder.statusText.setText(this.context.getResources().getString(R.string.finalised));
            holder.statusText.setBackgroundColor(this.context.getResources().getColor(R.color.material_orange300));
        } else if (model.getState().equals(this.context.getResources().getString(R.string.closed))) {
            holder.statusText.setText(this.context.getResources().getString(R.string.closed));
            holder.statusText.setBackgroundColor(this.context.getResources().getColor(R.color.light_red_rose_color));
        } else if (model.getState().equals(this.context.getResources().getString(R.string.completed))) {
            holder.statusText.setText(this.context.getResources().getString(R.string.completed));
            holder.statusText.setBackgroundColor(this.context.getResources().getColor(R.color.colorlightgreen));
        } else {
            holder.statusText.setText(this.context.getResources().getString(R.string.pending));
            holder.statusText.setBackgroundColor(this.context.getResources().getColor(R.color.color_question_attempted));
        }
        // Button visibility is decided from literal English state values, not from the resource
        // strings used for the label above.
        if (model.getState().equals("Closed") || model.getState().equals("Completed")) {
            holder.actionButton.setVisibility(View.GONE);
        } else {
            holder.actionButton.setVisibility(View.VISIBLE);
            // The listener and tag are set only while the button is visible.
            holder.actionButton.setOnClickListener(this.onActionClickListener);
            // The tag is stored under the ibAction key, so the listener must read it with that
            // same key to get the model.
            holder.actionButton.setTag(R.id.ibAction, model);
            // A pending referral offers deletion; every other visible state gets the WhatsApp
            // action.
            if (model.getState().equals("Pending")) {
                holder.actionButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.recv_ic_delete));
                holder.actionLabel.setText(R.string.delete);
            } else {
                holder.actionButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_whatsapp_grey));
                holder.actionLabel.setText("WhatsApp");
            }
        }
        // The label copies the button's visibility, so it hides and shows together with the button
        // in every branch.
        holder.actionLabel.setVisibility(holder.actionButton.getVisibility());

        /// set layout params
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Params are rebuilt on every bind because a holder that once bound the last card can be
        // reused for a middle one.
        if (position == this.referralModels.size() - 1) {
            /// extra bottom margin for the last item
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, this.context.getResources().getDisplayMetrics());
            layoutParams.setMargins(0, 0, 0, (int) px);
        } else {
            /// default margin for the other items
            layoutParams.setMargins(8, 8, 8, 8);
        }
        holder.mainLayout.setLayoutParams(layoutParams);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The card is inflated against the parent without attaching, so RecyclerView can add it
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.refered_teacher_cards, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Finds the card's child views once per inflated card; the main layout is kept so its margins
     * can be changed on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView
                nameText,
                phoneText,
                instituteText,
                statusText,
                actionLabel;
        private AppCompatImageButton actionButton;
        private LinearLayout mainLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.tvName);
            this.phoneText = itemView.findViewById(R.id.tvUserPhoneNumber);
            this.instituteText = itemView.findViewById(R.id.tvInstituteName);
            this.statusText = itemView.findViewById(R.id.tvStatus);
            this.actionButton = itemView.findViewById(R.id.ibAction);
            this.actionLabel = itemView.findViewById(R.id.txtAction);
            this.mainLayout = itemView.findViewById(R.id.llMainLayout);
        }
    }
}
