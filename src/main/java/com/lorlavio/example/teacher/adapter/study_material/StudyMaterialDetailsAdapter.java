/*
 * Lists MaterialResponseData.Material items with a layout chosen by each material's numeric type,
 * which also serves as the view type. Types 0 and 4 share a download layout with a View/Download
 * button. Type 1 loads the full image, and type 2 shows a video thumbnail or a fixed default
 * image. Every row also gets a teacher name, an upload time and a "more" button. One click
 * listener serves all taps, with the material, and sometimes the holder, passed through tags.
 */
package com.lorlavio.example.teacher.adapter.study_material;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.MaterialResponseData;
import com.lorlavio.example.utils.Util;

import java.util.ArrayList;

public class StudyMaterialDetailsAdapter extends RecyclerView.Adapter<StudyMaterialDetailsAdapter.MyViewHolder>{


    private ArrayList<MaterialResponseData.Material> materials;
    private Context context;
    private DisplayImageOptions imageOptions;
    /**
     * Overwritten on each bind of a file row and read only within that same bind.
     */
    private String fileUrl;
    private View.OnClickListener clickListener;


    public StudyMaterialDetailsAdapter(Context context, ArrayList<MaterialResponseData.Material> materials, View.OnClickListener listener)
    {
        this.materials = materials;
        this.context = context;
        this.clickListener = listener;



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
    public int getItemViewType(int position) {
            // A null type maps to 0, so such items get the download layout. The type checks in
            // onBindViewHolder all need a non-null type, so these rows fill only the shared
            // teacher, date and menu fields.
            return materials.get(position).getType() != null ? materials.get(position).getType() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {


        MaterialResponseData.Material material = materials.get(position);

        if(material.getType() != null && (material.getType() == 0 || material.getType() == 4)) {

            fileUrl = "https://api.learning-portal.example/" + material.getLink();
            holder.file_name.setText(material.getName());


            // Lower-cased so ".PDF" links also count as PDFs.
            if(fileUrl.toLowerCase().endsWith(".pdf")) {
                // A PDF is labelled View on API 21 and above and Download below that; every other
                // file is labelled Download.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.downloadFile.setText(context.getResources().getString(R.string.View));
                } else {
                    holder.downloadFile.setText(context.getResources().getString(R.string.Download));
                }
            }else {

                holder.downloadFile.setText(context.getResources().getString(R.string.Download));
            }

                // The material goes under R.id.txtAmount and the holder under R.id.txtDate.
                // imvMore below uses the opposite keys, so the listener must pick the key by which
                // view was tapped.
                holder.downloadFile.setTag(R.id.txtAmount, material);
                holder.downloadFile.setTag(R.id.txtDate, holder);

                holder.downloadFile.setOnClickListener(clickListener);



        } else if(material.getType() != null && material.getType() == 1) {


            ImageLoader.getInstance().displayImage("https://api.learning-portal.example/"+material.getLink(), holder.imvImage, imageOptions);
            holder.imvImage.setOnClickListener(clickListener);
            holder.imvImage.setTag(material);

        }  else if(material.getType() != null && material.getType() == 2){


           holder.videoLayout.setOnClickListener(clickListener);
           holder.videoLayout.setTag(material);
            try {
                // A null or empty thumbnail URL falls back to the default video image. Any
                // Throwable here is caught, so the name below is still set.
                if (!TextUtils.isEmpty(Util.getThumbnailUrl(material.getLink())))


                    ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(material.getLink()), holder.imvVideo, imageOptions);
                else
                    ImageLoader.getInstance().displayImage("https://api.learning-portal.example/uploads/video-default.png", holder.imvVideo, imageOptions);
            } catch (Throwable t) {
                t.printStackTrace();
            }


            holder.file_name.setText(material.getName());

        }


        if(material.getTeacherId() != null)
        {
            holder.txt_teacher_name1.setText(material.getTeacherId().getName());
        }


        // Dates are shown as day, short month and 12-hour time, appended directly after the
        // Uploaded_on string with no separator added.
        String date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", material.getCreated_at());
        holder.upload_time2.setText(context.getResources().getString(R.string.Uploaded_on)+date);


        holder.imvMore.setOnClickListener(clickListener);
        holder.imvMore.setTag(R.id.txtDate, material);
        holder.imvMore.setTag(R.id.txtAmount, holder);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view types 0, 1, 2 and 4 have a layout; type 4 reuses the file layout of type 0.
        View rootView = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        if(viewType == 0)
        {
            rootView = layoutInflater.inflate(R.layout.item_studymaterial_download, parent, false);
        }else if(viewType == 1)
        {
            rootView = layoutInflater.inflate(R.layout.item_studymaterial_download_image, parent, false);
        }
        else if(viewType == 2) {
            rootView = layoutInflater.inflate(R.layout.item_studymaterial_download_video, parent, false);
        }else if(viewType == 4) {
            rootView = layoutInflater.inflate(R.layout.item_studymaterial_download, parent, false);
        }


        return new MyViewHolder(rootView);
    }



    /**
     * Fields are looked up in whichever layout was inflated. Binding uses imvImage only for type 1
     * and imvVideo and videoLayout only for type 2.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView file_name, upload_time2,downloadFile, txt_teacher_name1;
        public ImageView imvImage, imvVideo;
        private RelativeLayout videoLayout;
        public ImageView imvMore;
        public LinearLayout llMore;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            file_name = itemView.findViewById(R.id.file_name);
            upload_time2 = itemView.findViewById(R.id.upload_time2);
            downloadFile = itemView.findViewById(R.id.download_the_file);
            txt_teacher_name1 = itemView.findViewById(R.id.txt_teacher_name1);
            imvImage = itemView.findViewById(R.id.imvImage);
            imvVideo = itemView.findViewById(R.id.imvVideo);
            imvMore = itemView.findViewById(R.id.imvMore);
            llMore = itemView.findViewById(R.id.llMore);
            videoLayout = itemView.findViewById(R.id.llVideo);

        }
    }
}
