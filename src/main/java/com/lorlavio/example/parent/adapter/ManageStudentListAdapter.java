/*
 * Lists a parent's children as selectable cards and tracks which child is current. Each row shows
 * the child's photo and name, and only the row whose id matches selectedStudentId shows the select
 * button. Tapping a card saves that child's id through Config, updates selectedStudentId and
 * redraws every row, so the button moves to the new choice.
 */
package com.lorlavio.example.parent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.ManageChildren.User;

import java.util.ArrayList;

public class ManageStudentListAdapter extends RecyclerView.Adapter<ManageStudentListAdapter.StudentViewHolder> {
    private String selectedStudentId;
    private ArrayList<User> users;
    private DisplayImageOptions imageOptions;

    public ManageStudentListAdapter(ArrayList<User> users ,@NonNull String selectedStudentId){
        this.users = users;
        this.selectedStudentId = selectedStudentId;
        // Photos are cached in memory and on disk, and their EXIF data is taken into account when
        // decoding.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    /**
     * The id is stored in Config before the local field changes. notifyDataSetChanged then rebinds
     * all rows, and that rebind is what hides the button on the previously selected row.
     */
    private void selectStudent(int position, View view) {
        storeStudentIdToSharedPre(users.get(position).get_id());
        selectedStudentId = users.get(position).get_id();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    public String getSelectedStudentID() {
        return selectedStudentId;
    }

    /**
     * Only replaces the field. Nothing is stored in Config, and rows on screen keep their current
     * button until they are rebound.
     */
    public void setSelectedStudentID(String selectedStudentId) {
        this.selectedStudentId = selectedStudentId;
    }

    public void storeStudentIdToSharedPre(String str){
        Config.setCurrentStudentId(str);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentViewHolder holder, int position) {
        // The user's image path is appended to a fixed server address.
        String url = "https://api2.tutoring.example/" + users.get(position).getProfileimage();
        ImageLoader.getInstance().displayImage(url, holder.profileImage, imageOptions);
        holder.nameText.setText(users.get(position).getName());
        // Both branches are needed because holders are reused: a recycled row that showed the
        // button must hide it again for a child who is not selected.
        if(users.get(position).get_id().equals(selectedStudentId)){
            if(holder.selectButton.getVisibility()==View.GONE){
                holder.selectButton.setVisibility(View.VISIBLE);
            }
        }
        else{
            if(holder.selectButton.getVisibility()==View.VISIBLE){
                holder.selectButton.setVisibility(View.GONE);
            }
        }
        
        // The lambda captures the position from this bind. Every selection calls
        // notifyDataSetChanged, which rebinds the rows and so refreshes the captured positions.
        holder.cardLayout.setOnClickListener(view -> {
            selectStudent(position, view);
        });
    }

    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.manage_student_list_by_parent, parent, false);
        StudentViewHolder vh = new StudentViewHolder(view);

        return vh;
    }

    /**
     * Looks up the four views once per inflated row, so binding does not search the layout again.
     */
    class StudentViewHolder extends RecyclerView.ViewHolder{
        private ConstraintLayout cardLayout;
        private TextView nameText;
        private Button selectButton;
        private ImageView profileImage;
        public StudentViewHolder(View view)
        {
            super(view);
            nameText = (TextView) view.findViewById(R.id.remove_student_name);
            selectButton = (Button) view.findViewById(R.id.selectedStudent);
            cardLayout = (ConstraintLayout) view.findViewById(R.id.seletedStudentCard);
            profileImage = (ImageView) view.findViewById(R.id.studentProfileImage);
        }
    }
}
