/*
 * Shows gallery uploads as a RecyclerView grid, each cell with a name, a picture and, for
 * teachers, edit and delete icons. onBindViewHolder picks the picture source by upload type. Type
 * 1 gets a play badge and a thumbnail URL built by Util.getThumbnailUrl from the link; any other
 * type loads the link from a fixed base address. Taps on the picture and the delete icon go to the
 * caller's listener with the upload in the view's tag. The edit icon starts EditPhotoActivity
 * itself, from the activity in Env.currentActivity.
 */
package com.lorlavio.example.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.teacher.views.activity.gallery.EditPhotoActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class TeacherGalleryGridAdapter extends RecyclerView.Adapter<TeacherGalleryGridAdapter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<GalleryData.UploadsBean> photos;
    /**
     * Set once in the constructor; when true, no cell offers editing or deletion.
     */
    private boolean isStudent;
    /**
     * Shared by all cells: cached in memory and on disk, with EXIF orientation applied.
     */
    private DisplayImageOptions imageOptions;

    public TeacherGalleryGridAdapter(Context context, View.OnClickListener clickListener, List<GalleryData.UploadsBean> photos, boolean isStudent) {
        this.context = context;
        this.clickListener = clickListener;
        this.photos = photos;
        this.isStudent = isStudent;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            final GalleryData.UploadsBean photo = photos.get(position);
            holder.nameText.setText(photo.getName());
            if (photo.getType() == 1) {
                holder.playImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(photo.getLink()), holder.photoImage, imageOptions);
            } else {
                holder.playImage.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("https://api.example/" + photo.getLink(), holder.photoImage, imageOptions);
            }
            // The upload goes in the tag so the shared listener knows which item was tapped. The
            // delete icon uses the same listener, so the listener tells the two apart by the
            // clicked view.
            holder.photoImage.setTag(photo);
            holder.photoImage.setOnClickListener(clickListener);

            // Both branches set visibility because cells are recycled; a student cell reused from
            // a teacher cell would otherwise keep its icons.
            if (isStudent) {
                holder.editImage.setVisibility(View.GONE);
                holder.deleteImage.setVisibility(View.GONE);
            } else {
                holder.editImage.setVisibility(View.VISIBLE);
                holder.deleteImage.setVisibility(View.VISIBLE);
                holder.deleteImage.setTag(photo);
                holder.deleteImage.setOnClickListener(clickListener);
                // A new listener is made on each bind so that it captures this cell's upload,
                // which the edit screen receives under the "data" extra.
                holder.editImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Env.currentActivity, EditPhotoActivity.class);
                        intent.putExtra("data", photo);
                        // Started for a result with request code 111, so the activity in
                        // Env.currentActivity receives the outcome and has to handle that code.
                        Env.currentActivity.startActivityForResult(intent, 111);
                        Util.startAct(Env.currentActivity);
                    }
                });
            }
        } catch (Exception e) {
            // Bind errors are printed and swallowed, leaving that cell partly filled.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_gallery_grid_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoImage, playImage, editImage, deleteImage;
        private TextView nameText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.imvImage);
            playImage = itemView.findViewById(R.id.imvPlay);
            editImage = itemView.findViewById(R.id.imvEdit);
            deleteImage = itemView.findViewById(R.id.imvDelete);
            nameText = itemView.findViewById(R.id.txtName);
        }
    }
}
