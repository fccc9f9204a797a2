/*
 * Lists the content items of one course section, each being either a test or a study material. A
 * test row shows its name, kind, total time and question count over a gradient placeholder. A
 * material row shows its name and a VIDEO, DOCUMENT or PHOTO label with a matching icon and
 * thumbnail, and hides the time and question views. The clicked bean reaches the shared listener
 * through the main layout's tag. The holder is an inner class because it reads the adapter's
 * context to size its rounded thumbnail corners.
 */
package com.lorlavio.example.teacher.adapter.store;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.CourseContentTeacherData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class ContentListTeacherAdapter extends RecyclerView.Adapter<ContentListTeacherAdapter.MyViewHolder> {
    private Context context;
    private int sectionIndex;
    private List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> contentBeans;
    private View.OnClickListener onItemClickListener;
    /**
     * One set of loader options serves all rows, caching images in memory and on disk and applying
     * EXIF orientation.
     */
    private DisplayImageOptions imageOptions;

    public ContentListTeacherAdapter(Context context, View.OnClickListener onItemClickListener, List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> contentBeans) {
        this.context = context;
        this.sectionIndex = sectionIndex;
        this.contentBeans = contentBeans;
        this.onItemClickListener = onItemClickListener;
        this.imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the list, which must not be null.
        return this.contentBeans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Any exception during binding is only printed. The row keeps whatever the recycled holder
        // last displayed for the views not yet set.
        try {
            // Only the first row shows the top divider; the else branch resets it for holders
            // reused from position 0.
            if (position == 0) {
                holder.topDivider.setVisibility(View.VISIBLE);
            } else {
                holder.topDivider.setVisibility(View.GONE);
            }

            CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean = this.contentBeans.get(position);
            // The type check ignores case, so "Test" or "TEST" also takes the test branch; any
            // other type is treated as a material.
            if (contentBean.getType().equalsIgnoreCase("test")) {
                holder.nameText.setText(contentBean.getTest_id().getName());
                // Test type 1 is labelled mock and 0 quiz; every other value falls to the third
                // label.
                if (contentBean.getTest_id().getType() == 1) {
                    holder.typeText.setText("MOCK TEST");
                } else if (contentBean.getTest_id().getType() == 0) {
                    holder.typeText.setText("Quiz TEST");
                } else {
                    holder.typeText.setText("TEST PEPAR");
                }
                // Time and question count are turned back on here because a recycled holder may
                // have hidden them in the material branch.
                holder.questionCountText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                // Clears any thumbnail a reused holder loaded for a video or photo, so the
                // gradient background shows through.
                holder.thumbnailView.setImageResource(android.R.color.transparent);
                holder.thumbnailView.setBackground(context.getResources().getDrawable(R.drawable.voilet_gradient));
                holder.timeText.setText(contentBean.getTest_id().getTotal_time() + " Minutes");
                // The count is the size of the test's question list, so a test with 12 questions
                // shows 12 Questions.
                holder.questionCountText.setText(contentBean.getTest_id().getQuestions().size() + " Questions");
                holder.indicatorIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_class_test));
            } else {
                holder.nameText.setText(contentBean.getMaterial_id().getName());
                // Material type 2 is video, 0 document and 1 photo. For any other value no branch
                // runs, and the label, icon and thumbnail keep their previous content.
                if (contentBean.getMaterial_id().getType() == 2) {
                    holder.typeText.setText("VIDEO");
                    holder.indicatorIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_white));
                    // A link of exactly 11 characters is treated as a bare video id and wrapped
                    // into a youtu.be URL before the thumbnail lookup. Any other non-empty link is
                    // passed to it unchanged.
                    if (!TextUtils.isEmpty(contentBean.getMaterial_id().getLink()) && contentBean.getMaterial_id().getLink().length() == 11) {
                        String url = "https://youtu.be/" + contentBean.getMaterial_id().getLink();
                        ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(url), holder.thumbnailView, this.imageOptions);
                    } else {
                        ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(contentBean.getMaterial_id().getLink()), holder.thumbnailView, this.imageOptions);
                    }
                } else if (contentBean.getMaterial_id().getType() == 0) {
                    holder.typeText.setText("DOCUMENT");
                    holder.thumbnailView.setImageResource(android.R.color.transparent);
                    holder.thumbnailView.setBackground(this.context.getResources().getDrawable(R.drawable.voilet_gradient));
                    // The extension check lowercases the link first, so a name ending in .PDF also
                    // gets the pdf icon; other documents get the generic file icon.
                    if (contentBean.getMaterial_id().getLink().toLowerCase().endsWith(".pdf")) {
                        holder.indicatorIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_pdf));
                    } else {
                        holder.indicatorIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_file_white));
                    }
                } else if (contentBean.getMaterial_id().getType() == 1) {
                    holder.typeText.setText("PHOTO");
                    holder.indicatorIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_photo_white));
                    // Photos are loaded from the media host with the stored link appended.
                    ImageLoader.getInstance().displayImage("https://media.example/" + contentBean.getMaterial_id().getLink(), holder.thumbnailView, this.imageOptions);
                }
                // Materials have no duration or question count, so those views are hidden.
                holder.questionCountText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
            }
            // The whole row is clickable, and the tag carries this position's bean to the shared
            // listener.
            holder.mainLayout.setOnClickListener(this.onItemClickListener);
            holder.mainLayout.setTag(contentBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_list_row_teacher, parent, false);
        return new MyViewHolder(view);
    }


    /**
     * Non-static so the constructor can reach the adapter's context when building the thumbnail's
     * corner shape.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ShapeableImageView thumbnailView;
        private TextView timeText;
        private TextView questionCountText;
        private LinearLayout mainLayout;
        private TextView typeText;
        private View topDivider;
        private TextView nameText;
        private ImageView indicatorIcon;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.thumbnailView = itemView.findViewById(R.id.image_view);//--> imageView
            this.timeText = itemView.findViewById(R.id.txtTime);//  --> Time
            this.questionCountText = itemView.findViewById(R.id.txtQuestion);//--> Questions
            this.mainLayout = itemView.findViewById(R.id.llMain);
            this.typeText = itemView.findViewById(R.id.txtType);//--> Test Type
            this.topDivider = itemView.findViewById(R.id.view1); //--> first time top side divider
            this.nameText = itemView.findViewById(R.id.txtName); //--> Name of the content
            this.indicatorIcon = itemView.findViewById(R.id.iv_indicator);//--> Indicator image

            // The corner radius comes from the _8sdp dimension and is applied once per holder to
            // all four corners, not on every bind.
            float radius = context.getResources().getDimension(R.dimen._8sdp);
            this.thumbnailView.setShapeAppearanceModel(this.thumbnailView.getShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.ROUNDED, radius).build());
        }
    }
}
