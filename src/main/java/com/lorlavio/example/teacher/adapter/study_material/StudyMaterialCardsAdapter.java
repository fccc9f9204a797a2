/*
 * Shows StuentStudyMaterial items as cards with a title, creation time, teacher name and a type
 * icon. Images and videos also get a thumbnail loaded through Universal Image Loader over a
 * blurred frame. A date header appears only on the first card of each run of equal getDate()
 * values. Its side alternates with position parity. One click listener serves the card, the report
 * text and the menu button, each tagged with the material. Checkbox changes are written back into
 * each material's select flag.
 */
package com.lorlavio.example.teacher.adapter.study_material;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.dao.study_material.StuentStudyMaterial;
import com.lorlavio.example.utils.Util;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.List;

public class StudyMaterialCardsAdapter extends RecyclerView.Adapter<StudyMaterialCardsAdapter.MyViewHolder>{


    private Activity activity;
    private List<StuentStudyMaterial> materials;
    private View.OnClickListener clickListener;
    /**
     * Built once in the constructor and shared by every load; it caches in memory and on disk and
     * honours EXIF orientation.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Blur radius handed to each card's BlurView on every bind.
     */
    private float blurRadius = 6f;

    public StudyMaterialCardsAdapter(Activity activity, List<StuentStudyMaterial> materials, View.OnClickListener listener)
    {
        this.materials = materials;
        this.activity = activity;
        this.clickListener = listener;

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view  = LayoutInflater.from(activity).inflate(R.layout.study_material_card_teacher, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Fetched outside the try, so an out-of-range position throws out of this method instead
        // of being swallowed.
        StuentStudyMaterial material = materials.get(position);

        try{

            // The first card always shows its date header, end-aligned.
            if(position == 0)
            {
                holder.dateMonthText.setVisibility(View.VISIBLE);
                holder.dateMonthText.setText(material.getDate());


                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                param.weight = 1.0f;
                param.gravity = Gravity.END;


                holder.dateMonthText.setLayoutParams(param);
            }else
            {
                // The date is compared case-insensitively with the previous item's date. An equal
                // date hides the header with INVISIBLE, not GONE, so it keeps its space and cards
                // in a run stay aligned.
                if(material.getDate().equalsIgnoreCase(materials.get(position-1).getDate()))
                {
                    holder.dateMonthText.setVisibility(View.INVISIBLE);
                }else{
                    holder.dateMonthText.setVisibility(View.VISIBLE);
                    holder.dateMonthText.setText(material.getDate());

                    // alternate the date label between the end and start sides
                    if(position%2 == 0)
                    {
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        param.weight = 1.0f;
                        param.gravity = Gravity.END;


                        holder.dateMonthText.setLayoutParams(param);
                    }else
                    {
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        param.weight = 1.0f;
                        param.gravity = Gravity.START;


                        holder.dateMonthText.setLayoutParams(param);
                    }




                }
            }


            // The checkbox is shown only to users with admin or material-upload rights, as in the
            // chapter list.
            if(Config.getIsAdmin() || Config.getIsMaterialUpload())
            {
                holder.checkBox.setVisibility(View.VISIBLE);
            }else{
                holder.checkBox.setVisibility(View.GONE);
            }

            holder.titleText.setText(material.getName());
            holder.titleText.setSelected(true);
            holder.rootCard.setOnClickListener(clickListener);
            holder.reportText.setOnClickListener(clickListener);

            // The card uses the key R.id.root, the report text uses the plain tag, and the menu
            // button uses R.id.ibMenuBar. The listener must read each view's tag the matching way.
            holder.rootCard.setTag(R.id.root, material);
            holder.reportText.setTag(material);

            holder.menuButton.setOnClickListener(clickListener);
            holder.menuButton.setTag(R.id.ibMenuBar, material);

            // Converts the UTC-style createdAt timestamp into day/month/year with a 12-hour clock
            // via Util.
            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", material.getCreatedAt()));


            // The holder may be recycled, so any pending load is cancelled and the image cleared
            // first. Otherwise a late thumbnail from an earlier row could land in this card, and
            // cards without a thumbnail would keep the old picture.
            ImageLoader.getInstance().cancelDisplayTask(holder.photoImage);
            holder.photoImage.setImageDrawable(null);

            // Only getType() 0, 1 and 4 are checked explicitly; every other value falls to the
            // final branch with the play icon and a video thumbnail.
            if(material.getType() == 0) {
                // The extension check is lower-cased, so both ".pdf" and ".PDF" get the PDF icon.
                if(material.getLink().toLowerCase().endsWith(".pdf")) {
                    holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_pdf));
                }else{
                    holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_file_white));

                }
            }else if(material.getType() == 1) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_photo_white));

                // The link is a relative path appended to the API base URL.
                ImageLoader.getInstance().displayImage("https://api.learning-portal.example/"+material.getLink(), holder.photoImage, imageOptions);


            }else if(material.getType() == 4) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_music));
            }
            else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_play_white));

                // an 11-character link is treated as a bare YouTube video id
                if(!TextUtils.isEmpty(material.getLink()) && material.getLink().length() == 11) {
                    String link = "https://youtu.be/" + material.getLink();
                    ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(link), holder.photoImage, imageOptions);
                }else{
                    ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(material.getLink()), holder.photoImage, imageOptions);
                }

            }


            // The name is shown as the R.string.by text, a space, then the teacher's name, and is
            // set only when both the teacher and the name are present.
            if(material.getTeacherId() != null && material.getTeacherId().getName() != null) {
                holder.teacherNameText.setText(String.format("%s %s", activity.getResources().getString(R.string.by), material.getTeacherId().getName()));
            }


            // The old listener is detached before setChecked so that restoring this row's state
            // does not fire a recycled holder's listener for a different material.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(material.isSelect());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    material.setSelect(isChecked);
                }
            });

            // The blur is set up again on every bind. It clears frames with the window background
            // and blurs the contents of blurFrame with RenderScriptBlur.
            final Drawable windowBackground = activity.getWindow().getDecorView().getBackground();
            holder.blurView.setupWith(holder.blurFrame)
                    .setFrameClearDrawable(windowBackground)
                    .setBlurAlgorithm(new RenderScriptBlur(activity))
                    .setBlurRadius(blurRadius)
                    .setHasFixedTransformationMatrix(true);



        }catch (Exception e)
        {
            e.printStackTrace();
        }



    }

    @Override
    public int getItemCount() {
        return materials.size();
    }


    /**
     * Caches every child view of a card once per holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        private ImageView indicatorImage;
        private TextView dateText;
        private ImageView photoImage;
        private TextView titleText;
        private CardView rootCard;
        private TextView teacherNameText;
        private TextView reportText;
        private AppCompatImageButton menuButton;
        private BlurView blurView;
        private FrameLayout blurFrame;
        private MaterialCheckBox checkBox;
        private TextView dateMonthText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);


            rootCard = itemView.findViewById(R.id.root);
            reportText = itemView.findViewById(R.id.tvReport);
            dateMonthText = itemView.findViewById(R.id.txtDateMonth);
            dateText = itemView.findViewById(R.id.tvDate);
            blurView = itemView.findViewById(R.id.blurView);
            photoImage = itemView.findViewById(R.id.iv_photo);
            indicatorImage = itemView.findViewById(R.id.iv_indicator);
            menuButton = itemView.findViewById(R.id.ibMenuBar);
            teacherNameText = itemView.findViewById(R.id.tvTeacherName);
            titleText = itemView.findViewById(R.id.tvTitle);
            blurFrame = itemView.findViewById(R.id.frameLayout);
            checkBox = itemView.findViewById(R.id.mbCheckBox);
        }
    }
}
