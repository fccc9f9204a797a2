/*
 * Shows a live class's attached materials as cards, each with a name, a type indicator icon and,
 * for type 1, a photo preview loaded from the API base address. Every card shares one
 * caller-supplied click listener, which finds the material in the card's tag under the key
 * R.id.root.
 */
package com.lorlavio.example.student.adapter.liveclass;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.LiveClassAttachData;

import java.util.List;

public class AttachmentListCardsAdapter extends RecyclerView.Adapter<AttachmentListCardsAdapter.MyViewHolder> {
    /**
     * Used both for inflating rows and for loading the indicator drawables.
     */
    private Activity activity;
    private List<LiveClassAttachData.MaterialBean> materials;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;

    public AttachmentListCardsAdapter(Activity activity, List<LiveClassAttachData.MaterialBean> materials, View.OnClickListener clickListener) {
        this.activity = activity;
        this.materials = materials;
        this.clickListener = clickListener;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it directly.
        return materials.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            LiveClassAttachData.MaterialBean material = materials.get(position);
            holder.headingText.setText(material.getName());
            // Cancels any load still pending for this recycled ImageView and clears it first.
            // Without this, a previous row's photo could appear on, or arrive late at, a non-photo
            // card.
            ImageLoader.getInstance().cancelDisplayTask(holder.photoImage);
            holder.photoImage.setImageDrawable(null);
            // Type 1 means a photo. For any other type, a link ending in .pdf (case-insensitive,
            // so "Notes.PDF" matches) gets the PDF icon, and everything else, including an empty
            // link, gets the generic file icon.
            if (material.getType() == 1) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_photo_white));
                ImageLoader.getInstance().displayImage("https://api.example/" + material.getLink(), holder.photoImage, imageOptions);
            } else if (!TextUtils.isEmpty(material.getLink()) && material.getLink().toLowerCase().endsWith(".pdf")) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_pdf));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_file_white));
            }
            // Stored under the key R.id.root, so the listener must call getTag(R.id.root) to get
            // the material back.
            holder.rootCard.setTag(R.id.root, material);
            holder.rootCard.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates through the activity rather than the parent's context; the parent is passed
        // only for layout params.
        View view = LayoutInflater.from(activity).inflate(R.layout.attachment_card_student, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CardView rootCard;
        private ImageView photoImage, indicatorImage;
        private TextView headingText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rootCard = itemView.findViewById(R.id.root);
            photoImage = itemView.findViewById(R.id.iv_photo);
            indicatorImage = itemView.findViewById(R.id.iv_indicator);
            headingText = itemView.findViewById(R.id.tvFileHeading);
        }
    }
}
