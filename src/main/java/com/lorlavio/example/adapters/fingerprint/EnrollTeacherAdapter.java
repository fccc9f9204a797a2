/*
 * Backs a RecyclerView of teachers for fingerprint enrolment, where each row shows a profile
 * image, the name, the phone number and an enrolled label coloured by the teacher's enrolled flag.
 * When the adapter was built with source "adaptor", tapping a row opens the BiometricAttendance
 * activity carrying that teacher; with any other source a tap does nothing. refreshList records
 * one highlighted position and rebinds every row. A Listener can be stored through
 * setCustomObjectListener.
 */
package com.lorlavio.example.adapters.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.FingerPrint.Teacher;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;
import com.lorlavio.example.views.activities.BiometricAttendance;

import java.util.ArrayList;

public class EnrollTeacherAdapter extends RecyclerView.Adapter<EnrollTeacherAdapter.EnrollTeacherViewHolder> {
    private ArrayList<Teacher> teachers;
    /**
     * Stays -1 until refreshList is called, so no row is tinted at first.
     */
    private int selectedPosition;
    /**
     * Chooses what a row tap does; it is compared with "adaptor" each time a row is tapped.
     */
    private String source;
    private Context context;
    private Listener listener;
    private DisplayImageOptions displayOptions;

    public EnrollTeacherAdapter(Context context, ArrayList<Teacher> teacherArrayList,String source) {
        this.teachers =teacherArrayList;
        this.context=context;
        this.source = source;
        selectedPosition = -1;
        // Shared by all rows so profile images are cached in memory and on disk and turned
        // according to their EXIF data.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }


    /**
     * Callback shape for a chosen user: its id, display name and row position.
     */
    public interface Listener {
        void onSelectedUser(String user, String name, int position);
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }
    /**
     * Records the selection and rebinds every row so the chosen one is drawn with the light green
     * background.
     */
    public void refreshList(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setCustomObjectListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(EnrollTeacherViewHolder holder, int position) {


        // The image address is the fixed host followed by the teacher's profile image path.
        ImageLoader.getInstance().displayImage( "https://api2.sample-host.example/" + teachers.get(position).getProfileimage(), holder.profileImage, displayOptions);
        holder.nameText.setText(teachers.get(position).getName());
        // The text view whose field is named for a year shows the phone number.
        holder.yearText.setText(teachers.get(position).getPhone_number());
        // Enrolled teachers get the Yes answer in the skipped-question colour and others get No in
        // red; the label is built as "<Enrolled>: <answer>" from string resources, so it follows
        // the device language.
        if (teachers.get(position).getEnrolled()){
            holder.enrollText.setTextColor(context.getResources().getColor(R.color.color_skipped_question));
            holder.enrollText.setText(String.format("%s: %s", context.getResources().getString(R.string.Enrolled), context.getResources().getString(R.string.Yes)));
        }
        else {
            holder.enrollText.setText(String.format("%s: %s", context.getResources().getString(R.string.Enrolled), context.getResources().getString(R.string.No)));
            holder.enrollText.setTextColor(context.getResources().getColor(R.color.colorRed));
        }

        if (selectedPosition == position)
            holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.colorlightgreen));

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the "adaptor" source navigates; the whole teacher object goes in the intent
                // under "teacherAda", which putExtra accepts only for a Serializable or Parcelable
                // type.
                if (source.equals("adaptor")) {
                    Intent intent = new Intent(context, BiometricAttendance.class);
                    intent.putExtra("teacherAda", teachers.get(position));
                    context.startActivity(intent);
                    // After the activity is started, the activity held in Env.currentActivity is
                    // passed to Util.startAct.
                    Util.startAct(Env.currentActivity);
                }
            }
        });

    }


    /**
     * Every row inflates enroll_cards, and there is a single view type.
     */
    @Override
    public EnrollTeacherAdapter.EnrollTeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.enroll_cards, parent, false);
        return new EnrollTeacherAdapter.EnrollTeacherViewHolder(view);
    }

    /**
     * Finds the row's views once when it is inflated, so binding only sets their content.
     */
    class EnrollTeacherViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profileImage;
        TextView  nameText, yearText,enrollText;
        ConstraintLayout parentLayout;

        public EnrollTeacherViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parent);
            enrollText = (TextView) itemView.findViewById(R.id.enroll);
            nameText = (TextView) itemView.findViewById(R.id.name);
            yearText = (TextView) itemView.findViewById(R.id.year);
            profileImage = (CircleImageView) itemView.findViewById(R.id.profileImg);
        }
    }


}
