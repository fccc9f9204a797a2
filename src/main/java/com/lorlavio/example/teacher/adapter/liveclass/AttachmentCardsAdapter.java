/*
 * Shows a list of class materials as cards, each with a title, a type icon, an optional remote
 * photo and a blurred overlay. Items of type 0 are files and get a PDF or generic file icon, while
 * items of type 1 are photos loaded through the shared ImageLoader. The card and its menu button
 * both call the one listener given to the constructor. Each control stores its material as a tag
 * under a different id key, so the listener can tell which control was tapped and for which item.
 * The image options are built once and reused for every load.
 */
package com.lorlavio.example.teacher.adapter.liveclass;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.LiveClassAttachData;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;

public class AttachmentCardsAdapter extends RecyclerView.Adapter<AttachmentCardsAdapter.MyViewHolder> {

    /**
     * The caller's list is held by reference, and getItemCount reads its current size, so the
     * caller must notify the adapter after changing the list.
     */
    private ArrayList<LiveClassAttachData.MaterialBean> materials;
    private Activity activity;
    /**
     * Passed to every card's BlurView when it is set up in onBindViewHolder.
     */
    private float blurRadius = 6;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;

    public AttachmentCardsAdapter(Activity activity, ArrayList<LiveClassAttachData.MaterialBean> materials, View.OnClickListener listener) {
        this.materials = materials;
        this.activity = activity;
        this.clickListener = listener;

        // Photos are cached in memory and on disk, and EXIF orientation is honoured when they are
        // decoded.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // This lookup sits outside the try, so a bad position throws here instead of being logged.
        LiveClassAttachData.MaterialBean material = materials.get(position);
        try {
            holder.titleView.setText(material.getName());
            // The tag is keyed by R.id.root, so the listener reads the material with
            // getTag(R.id.root) for a card tap.
            holder.cardView.setOnClickListener(clickListener);
            holder.cardView.setTag(R.id.root,material);

            holder.menuButton.setOnClickListener(clickListener);
            // The menu button uses a different tag key, R.id.ibMenuBar, so one listener can tell a
            // menu tap from a card tap.
            holder.menuButton.setTag(R.id.ibMenuBar,material);

            // A recycled holder may still have a photo load running from an earlier photo item, so
            // that load is cancelled and the image cleared before the file icon is shown.
            if(material.getType()==0){
                ImageLoader.getInstance().cancelDisplayTask(holder.photoImage);
                holder.photoImage.setImageDrawable(null);
                // The extension check ignores case, so "Notes.PDF" gets the PDF icon. A null link
                // throws here and is caught below.
                if(material.getLink().toLowerCase().endsWith(".pdf"))
                    holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_pdf));
                else
                    holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_file_white));
             }
            else if(material.getType()==1){
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_photo_white));
                // The link is relative and is appended to the API base URL.
                ImageLoader.getInstance().displayImage("https://api.example/"+material.getLink(), holder.photoImage, imageOptions);
            }

            // The name line is hidden on every card, whatever the material type.
            holder.teacherNameView.setVisibility(View.GONE);

            // The window background becomes the blur's clear drawable, so the blurred area starts
            // from the same base as the screen behind it.
            Drawable windowBackground = activity.getWindow().getDecorView().getBackground();
            // Setup is repeated on every bind, and it blurs the contents of the holder's
            // frameLayout.
            holder.blurView.setupWith(holder.frameLayout)
                    .setFrameClearDrawable(windowBackground)
                    .setBlurAlgorithm(new RenderScriptBlur(activity))
                    .setBlurRadius(blurRadius)
                    .setHasFixedTransformationMatrix(true);

        } catch (Exception e) {
            // A failure is only logged, so the card may stay partly bound, for example with its
            // title set and no icon.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.study_material_card_teacher, parent, false);
        return new MyViewHolder(itemView);
    }


    /**
     * Looks up the card's child views once per inflated layout, so binding does not search the
     * view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private BlurView blurView;
        private ImageView photoImage, indicatorImage;
        private AppCompatImageButton menuButton;
        private TextView titleView, teacherNameView;
        private FrameLayout frameLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.root);
            blurView = itemView.findViewById(R.id.blurView);
            photoImage = itemView.findViewById(R.id.iv_photo);
            indicatorImage = itemView.findViewById(R.id.iv_indicator);
            menuButton = itemView.findViewById(R.id.ibMenuBar);
            teacherNameView = itemView.findViewById(R.id.tvTeacherName);
            titleView = itemView.findViewById(R.id.tvTitle);
            frameLayout = itemView.findViewById(R.id.frameLayout);
        }
    }
}
