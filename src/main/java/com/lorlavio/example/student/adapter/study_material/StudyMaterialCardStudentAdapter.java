/*
 * Binds Material items into cards inflated from study_material_card_student. Each bind fills in a
 * date header, a type icon with an optional image, lock state, view count, bookmark state, teacher
 * name and a blur layer. Whether the date header shows depends on the previous item's date, so
 * items that share a date must sit next to each other in the list. Unlocked cards pass taps on the
 * card, download and bookmark buttons to the caller's listener, with the Material attached as a
 * tag. Locked cards remove those listeners and leave only the lock label active, which ends the
 * activity.
 */
package com.lorlavio.example.student.adapter.study_material;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.study_material.Material;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.File;
import java.util.List;

public class StudyMaterialCardStudentAdapter extends RecyclerView.Adapter<StudyMaterialCardStudentAdapter.MyViewHolder> {
    private List<Material> materials;
    private Activity activity;
    private View.OnClickListener clickListener;
    /**
     * One option set, shared by every card, for Universal Image Loader: caches in memory and on
     * disk, and honours EXIF orientation in photos.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();


    public StudyMaterialCardStudentAdapter(Activity activity,
                                           List<Material> materials,
                                           View.OnClickListener clickListener) {
        this.materials = materials;
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    /**
     * Resolves the path against the cache directory of Env.currentActivity, not of the adapter's
     * own activity; for example, "/abc.mp4" checks cacheDir/abc.mp4. Returns false when the lookup
     * throws.
     */
    private boolean isDownloaded(String filePath) {
        try {
            File myFile = new File(Env.currentActivity.getCacheDir(), filePath);
            return myFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Material material = materials.get(position);

        try {
            //region CARD HEADER
            if (position == 0) {
                holder.monthText.setVisibility(View.VISIBLE);
                holder.monthText.setText(material.getDate());

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                layoutParams.gravity = Gravity.END;
                holder.monthText.setLayoutParams(layoutParams);
            } else {
                // A date equal to the previous item's date, ignoring case, hides the header with
                // INVISIBLE rather than GONE, so the header keeps its space in the layout.
                if (material.getDate().equalsIgnoreCase(materials.get(position - 1).getDate())) {
                    holder.monthText.setVisibility(View.INVISIBLE);

                } else {
                    holder.monthText.setVisibility(View.VISIBLE);
                    holder.monthText.setText(material.getDate());

                    // A new date alternates its alignment by position: even positions align to the
                    // end, odd ones to the start; for example, position 3 aligns to the start.
                    if (position % 2 == 0) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.weight = 1;
                        layoutParams.gravity = Gravity.END;
                        holder.monthText.setLayoutParams(layoutParams);
                    } else {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.weight = 1;
                        layoutParams.gravity = Gravity.START;
                        holder.monthText.setLayoutParams(layoutParams);
                    }

                }
            }
            //endregion

            //region CARD CONTENT
            holder.headingText.setText(material.getName());
            // Selected so a marquee ellipsize setting in the layout can scroll a long heading.
            holder.headingText.setSelected(true);

            // A recycled ImageView may still have a load running for an earlier card; cancelling
            // it and clearing the drawable keeps the old picture from appearing. Types 0 and 4
            // leave the image empty.
            ImageLoader.getInstance().cancelDisplayTask(holder.photoImage);
            holder.photoImage.setImageDrawable(null);
            // Type 0 shows a PDF icon when the link ends in ".pdf" (ignoring case) and a file icon
            // otherwise; 4 shows a music icon; 1 shows a photo icon and loads the photo; 2 shows a
            // play icon, a thumbnail and the download button.
            if (material.getType() == 0) {
                holder.downloadButton.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(material.getLink()) && material.getLink().toLowerCase().endsWith(".pdf")) {
                    holder.typeIndicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_pdf));
                } else {
                    holder.typeIndicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_file_white));
                }
            } else if (material.getType() == 4) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.typeIndicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_music));
            } else if (material.getType() == 1) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.typeIndicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_photo_white));
                // The photo link is appended to a fixed base prefix, so the link must be a
                // relative path.
                ImageLoader.getInstance().displayImage("https://api.example/" + material.getLink(), holder.photoImage, options);
            } else if (material.getType() == 2) {
                if (!TextUtils.isEmpty(material.getLink())) {
                    ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(material.getLink()), holder.photoImage, options);
                }
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.typeIndicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_play_white));
                // An 11-character link is used as the id directly; any other link is passed to
                // Util.getYouTubeId. For example, link "abcdefghijk" becomes "/abcdefghijk.mp4".
                String path = "/" + (material.getLink().length() == 11 ? material.getLink() : Util.getYouTubeId(material.getLink())) + ".mp4";
                // A file already in the cache gives the download button the save icon; otherwise
                // it gets the video icon.
                if (isDownloaded(path)) {
                    holder.downloadButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_save_flopy));
                } else {
                    holder.downloadButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_video_white));
                }
            }

            // A locked card still gets its tags, so the Material stays attached, but the card and
            // bookmark lose their listeners and the download button and view count are hidden.
            if (material.getLocked()) {
                holder.lockMessage.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.viewsText.setVisibility(View.GONE);
                holder.lockLabel.setVisibility(View.VISIBLE);

                holder.rootCard.setOnClickListener(null);
                holder.rootCard.setTag(R.id.root, material);

                holder.bookmarkButton.setOnClickListener(null);
                holder.bookmarkButton.setTag(R.id.ibBookMark, material);

                // A new listener is created on each bind. It sets result code 150, finishes the
                // adapter's activity, then calls Util.endAct on Env.currentActivity.
                holder.lockLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            activity.setResult(150);
                            activity.finish();
                            Util.endAct(Env.currentActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // The download button uses the untagged setTag, while the card and bookmark use
                // keyed tags, so the shared listener must read each view's tag the matching way.
                holder.rootCard.setOnClickListener(clickListener);
                holder.downloadButton.setOnClickListener(clickListener);
                holder.downloadButton.setTag(material);
                holder.rootCard.setTag(R.id.root, material);

                // Zero attempts is shown as unlimited; for example, 3 attempts shows "Views
                // Remaining: 3".
                if (material.getAttempts() == 0) {
                    holder.viewsText.setText("Views Remaining: Unlimited");
                } else {
                    holder.viewsText.setText("Views Remaining: " + material.getAttempts());
                }

                holder.bookmarkButton.setOnClickListener(clickListener);
                holder.bookmarkButton.setTag(R.id.ibBookMark, material);

                holder.lockMessage.setVisibility(View.GONE);
                holder.viewsText.setVisibility(View.VISIBLE);
                holder.lockLabel.setVisibility(View.GONE);
            }
            // Copies the download button's final visibility to its label, so this line must stay
            // after both the type branch and the lock branch.
            holder.downloadLabel.setVisibility(holder.downloadButton.getVisibility());

            //endregion

            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "dd/MM/yyyy hh:mm aa", material.getCreatedAt()));

            // The bookmark icon shows whether the material is saved, whatever its lock state.
            if (material.getSaved()) {
                holder.bookmarkButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_round_bookmark));
            } else {
                holder.bookmarkButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_round_unbookmark));
            }


            // Only set when both the teacher and the name are present; otherwise the text is left
            // as it was.
            if (material.getTeacherId() != null && material.getTeacherId().getName() != null) {
                holder.teacherNameText.setText(String.format("%s %s",
                        activity.getResources().getString(R.string.by),
                        material.getTeacherId().getName()));
            }

            // Runs on every bind. The window's decor background clears each blur frame, and
            // RenderScriptBlur blurs blurContainer with radius 6.
            final Drawable windowBackground = activity.getWindow().getDecorView().getBackground();
            holder.blurView.setupWith(holder.blurContainer)
                    .setFrameClearDrawable(windowBackground)
                    .setBlurAlgorithm(new RenderScriptBlur(activity))
                    .setBlurRadius(6f)
                    .setHasFixedTransformationMatrix(true);
        } catch (Exception e) {
            // Any failure is logged, so the card may show only the fields set before the error.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.study_material_card_student, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CardView rootCard;
        private TextView lockLabel;
        private BlurView blurView;
        private AppCompatImageButton bookmarkButton;
        private AppCompatImageButton downloadButton;
        private ImageView typeIndicator;
        private ImageView photoImage;
        private TextView teacherNameText;
        private TextView monthText;
        private TextView headingText;
        private TextView dateText;
        private TextView viewsText;
        private TextView lockMessage;
        private TextView downloadLabel;
        private FrameLayout blurContainer;

        public MyViewHolder(@NonNull View view) {
            super(view);
            rootCard = view.findViewById(R.id.root);
            blurView = view.findViewById(R.id.blurView);
            lockLabel = view.findViewById(R.id.tvLock);
            dateText = view.findViewById(R.id.tvDate);
            photoImage = view.findViewById(R.id.iv_photo);
            typeIndicator = view.findViewById(R.id.iv_indicator);
            monthText = view.findViewById(R.id.txtDateMonth);
            bookmarkButton = view.findViewById(R.id.ibBookMark);
            teacherNameText = view.findViewById(R.id.tvTeacherName);
            headingText = view.findViewById(R.id.tvFileHeading);
            blurContainer = view.findViewById(R.id.frameLayout);
            downloadButton = view.findViewById(R.id.ibdownload);
            downloadLabel = view.findViewById(R.id.txtDownload);
            lockMessage = view.findViewById(R.id.txtLock);
            viewsText = view.findViewById(R.id.tvView);
        }
    }
}
