/*
 * Shows an assignment's attachments as a row of cards, with position 0 acting as the add-a-file
 * card. Each card carries its Attachment in a keyed tag and sends clicks to the caller's listener.
 * Every other card also shows a cancel icon tagged with the same attachment under a different key,
 * so the listener can tell an open from a removal. The icon drawn on a card depends on the
 * attachment's type.
 */
package com.lorlavio.example.teacher.adapter.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.assignment.Attachment;

import java.util.List;

public class EditAssignmentAdaptorTeacher extends RecyclerView.Adapter<EditAssignmentAdaptorTeacher.MyViewHolder> {
    private Context context;
    /**
     * Index 0 is always drawn as the add card, whatever that entry holds, so the caller keeps a
     * placeholder there and real attachments start at index 1.
     */
    private List<Attachment> attachments;
    private View.OnClickListener clickListener;

    public EditAssignmentAdaptorTeacher(Context context, List<Attachment> attachments, View.OnClickListener clickListener) {
        this.context = context;
        this.attachments = attachments;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Counts the placeholder too, so a list holding only the add card shows one card.
        return attachments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            Attachment attachment = attachments.get(position);
            // Stored under the R.id.cvAssignment key; the listener reads it with that key. The add
            // card is tagged as well, with its placeholder entry.
            holder.cardView.setTag(R.id.cvAssignment, attachment);
            holder.cardView.setOnClickListener(clickListener);
            if (position == 0) {
                // the first entry is the "add a file" placeholder
                holder.typeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add_white_grey_back));
                // Hidden on the add card and shown on the others, which also resets recycled cards
                // either way.
                holder.cancelButton.setVisibility(View.GONE);
            } else {
                holder.cancelButton.setVisibility(View.VISIBLE);
                // Keyed by R.id.imgCancel, so a tap here carries the attachment under a key
                // different from the card's.
                holder.cancelButton.setTag(R.id.imgCancel, attachment);
                holder.cancelButton.setOnClickListener(clickListener);
                // Type 0 gets the pin icon; any other type gets the image icon.
                if (attachment.getType() == 0) {
                    holder.typeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_white_pin_grey_circuler_back));
                } else {
                    holder.typeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_img_white_circuler_grey_back));
                }
            }
        } catch (Exception e) {
            // Bind errors are printed and the card is left partly set.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.assignment_indicator_card, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView cancelButton, typeImage;
        private CardView cardView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            cancelButton = itemView.findViewById(R.id.imgCancel);
            typeImage = itemView.findViewById(R.id.imgAssignmentType);
            cardView = itemView.findViewById(R.id.cvAssignment);
        }
    }
}
