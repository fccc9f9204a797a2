/*
 * Lists a batch's study materials in a RecyclerView. Each row shows the material name, a subject
 * and chapter line, the creation date and a thumbnail chosen from the material type and link. The
 * row layout carries the material as its tag and shares one click listener, so the listener reads
 * the tag to learn which item was opened.
 */
package com.lorlavio.example.student.adapter.batch;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.BatchMaterialData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class BatchMaterailAdapter extends RecyclerView.Adapter<BatchMaterailAdapter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<BatchMaterialData.MaterialsBean> materials;
    private DisplayImageOptions imageOptions;

    public BatchMaterailAdapter(Context context, View.OnClickListener clickListener, List<BatchMaterialData.MaterialsBean> materials) {
        this.context = context;
        this.clickListener = clickListener;
        this.materials = materials;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            BatchMaterialData.MaterialsBean material = materials.get(position);
            holder.nameText.setText(material.getName());
            // The subject line stays empty when there is no subject name, even if a chapter name
            // exists.
            String subject = "";
            if (!TextUtils.isEmpty(material.getSub_name())) {
                subject = material.getSub_name();
                if (!TextUtils.isEmpty(material.getChap_name())) {
                    // With subject Physics and chapter Optics the line reads "Physics - Optics"; a
                    // subject without a chapter shows just the subject.
                    subject += " - " + material.getChap_name();
                }
            }
            holder.subjectText.setText(subject);
            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", material.getCreated_at()));

            // Type 2 derives a thumbnail address from the link through Util; type 1 loads the link
            // itself as an image from the API host. Every branch sets the image, so a recycled row
            // never keeps its previous thumbnail.
            if (material.getType() == 2) {
                ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(material.getLink()), holder.thumbnailImage, imageOptions);
            } else if (material.getType() == 1) {
                ImageLoader.getInstance().displayImage("https://api.example/" + material.getLink(), holder.thumbnailImage, imageOptions);
            } else if (!TextUtils.isEmpty(material.getLink()) && material.getLink().toLowerCase().endsWith(".pdf")) {
                holder.thumbnailImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pdf));
            } else {
                holder.thumbnailImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_file_white));
            }

            // Set on every bind so the shared listener sees the material the row shows now.
            holder.mainLayout.setTag(material);
            holder.mainLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.batch_material_student_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private ImageView thumbnailImage;
        private TextView nameText, subjectText, dateText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMain);
            thumbnailImage = itemView.findViewById(R.id.imvThumbnail);
            nameText = itemView.findViewById(R.id.txtName);
            subjectText = itemView.findViewById(R.id.txtSubjectName);
            dateText = itemView.findViewById(R.id.txtDate);
        }
    }
}
