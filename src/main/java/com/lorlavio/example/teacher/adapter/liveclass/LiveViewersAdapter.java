/*
 * Lists the viewers of a live class from a raw JSONArray, each row showing a name and a profile
 * picture loaded through Universal Image Loader. Entries that are JSON objects supply "name" and
 * "profileimage"; any other entry, such as a plain string, is shown as its text and gets no image
 * request.
 */
package com.lorlavio.example.teacher.adapter.liveclass;

import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveViewersAdapter extends RecyclerView.Adapter<LiveViewersAdapter.ViewerViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private JSONArray viewers;
    private DisplayImageOptions imageOptions;

    public LiveViewersAdapter(Context context, View.OnClickListener clickListener, JSONArray viewers) {
        this.context = context;
        this.clickListener = clickListener;
        // A null array is replaced by an empty one, so the list shows zero rows instead of failing
        // in getItemCount.
        this.viewers = viewers != null ? viewers : new JSONArray();
        // One options object is built per adapter and reused for every row: images are cached in
        // memory and on disk, and EXIF orientation is applied.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return viewers.length();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewerViewHolder holder, int position) {
        try {
            // A JSONArray element can be any JSON type, which is why the branch below checks for
            // an object before reading fields.
            Object viewer = viewers.get(position);
            if (viewer instanceof JSONObject) {
                JSONObject student = (JSONObject) viewer;
                // optString returns an empty string for a missing key, so a viewer without a name
                // shows blank and a missing picture key requests the fixed prefix with nothing
                // appended.
                holder.nameText.setText(student.optString("name"));
                ImageLoader.getInstance().displayImage("https://api.example/" + student.optString("profileimage"), holder.profileImage, imageOptions);
            } else {
                holder.nameText.setText(String.valueOf(viewer));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_viewer_row, parent, false);
        return new ViewerViewHolder(view);
    }

    public class ViewerViewHolder extends RecyclerView.ViewHolder {
        private ImageView profileImage;
        private TextView nameText;

        public ViewerViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
        }
    }
}
