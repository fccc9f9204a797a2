/*
 * Shows the attachments of one doubt update as thumbnails. Each thumbnail is loaded by appending
 * its relative path to a fixed server prefix and fetching it through the shared ImageLoader.
 * Tapping a thumbnail opens a dialog with a transparent background that loads the same path again
 * at preview size and has its own close button.
 */
package com.lorlavio.example.teacher.adapter.doubt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.DoubtListData;

import java.util.List;

public class DoubtsTeacherAttachmentAdapter extends RecyclerView.Adapter<DoubtsTeacherAttachmentAdapter.AttachmentViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<DoubtListData.DoubtsBean.UpdatesBean.AttachmentsBean> attachments;
    /**
     * Options used for both the thumbnails and the preview: cache in memory and on disk, and apply
     * EXIF orientation.
     */
    private DisplayImageOptions imageOptions;

    public DoubtsTeacherAttachmentAdapter(Context context, View.OnClickListener clickListener, List<DoubtListData.DoubtsBean.UpdatesBean.AttachmentsBean> attachments) {
        this.context = context;
        this.clickListener = clickListener;
        this.attachments = attachments;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentViewHolder holder, int position) {
        try {
            final DoubtListData.DoubtsBean.UpdatesBean.AttachmentsBean attachment = attachments.get(position);
            ImageLoader.getInstance().displayImage("https://api.example/" + attachment.getLink(), holder.image, imageOptions);
            // A new listener is set on every bind and captures this bind's attachment, so a
            // recycled thumbnail always previews the image it currently shows.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImagePreview(attachment.getLink());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on every call, so repeated taps each open their own preview. Each
     * preview closes through its close button.
     */
    private void showImagePreview(String link) {
        try {
            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView; Android refuses a
            // window feature request once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The transparent window background lets the preview layout draw its own shape instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.preview_image);
            ImageView closeButton = dialog.findViewById(R.id.btnIvClose);
            ImageView previewImage = dialog.findViewById(R.id.iv_preview_image);
            // This uses the same prefix and options as the thumbnail, so an image already cached
            // in memory can be shown without fetching it again.
            ImageLoader.getInstance().displayImage("https://api.example/" + link, previewImage, imageOptions);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            // If building the dialog fails, for example because a view id is missing from the
            // layout, the error is logged and no preview appears.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.doubts_attachment_row, parent, false);
        return new AttachmentViewHolder(view);
    }

    public class AttachmentViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imvAttachment);
        }
    }
}
