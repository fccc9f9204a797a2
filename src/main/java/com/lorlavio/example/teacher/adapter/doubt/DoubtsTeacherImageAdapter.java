/*
 * Shows a list of in-memory bitmaps, each paired with a delete icon. The icon's tag carries the
 * row position and the icon fires the shared click listener, so the listener can tell which
 * bitmap's row was pressed.
 */
package com.lorlavio.example.teacher.adapter.doubt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;

import java.util.List;

public class DoubtsTeacherImageAdapter extends RecyclerView.Adapter<DoubtsTeacherImageAdapter.ImageViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<Bitmap> bitmaps;

    public DoubtsTeacherImageAdapter(Context context, View.OnClickListener clickListener, List<Bitmap> bitmaps) {
        this.context = context;
        this.clickListener = clickListener;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        try {
            // The bitmap is set directly from the list with no loading step, so the list owns
            // every image shown.
            holder.image.setImageBitmap(bitmaps.get(position));
            // The tag holds the position at bind time as an Integer. It stays accurate only while
            // the rows are rebound after each change to the list, such as after a removal.
            holder.deleteButton.setTag(position);
            holder.deleteButton.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.doubts_image_row, parent, false);
        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image, deleteButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imvImage);
            deleteButton = itemView.findViewById(R.id.imvDelete);
        }
    }
}
