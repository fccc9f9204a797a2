/*
 * Shows subjects as cards with a name and chapter count, and highlights the card whose position
 * equals selectedSubject. Tapping a card gives the listener that card's Integer position through a
 * keyed tag. The menu button carries the Subject itself. Calling setSelectedSubject rebinds every
 * row so the highlight moves.
 */
package com.lorlavio.example.teacher.adapter.study_material;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.study_material.Subject;

import java.util.List;

public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.MyViewHolder>{


    private List<Subject> subjects;
    private Context context ;
    /**
     * Starts at 0, so the first subject is highlighted until another is chosen.
     */
    private int selectedSubject = 0;
    private View.OnClickListener clickListener;

    public SubjectListAdapter(Context context, List<Subject> subjects, View.OnClickListener clickListener)
    {
        this.subjects = subjects;
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Builds the chapter-count label. With 0 categories it returns the not_added_yet text, with 1
     * it returns "1 " plus the chapter string, and with 5 it returns "5 " plus that string. A null
     * category list throws inside the try and also ends in not_added_yet.
     */
    private String noOfChapters(Subject subject) {

        try{

            if(subject.getCategories().size() > 0) {

                if(subject.getCategories().size() == 1)
                {
                    return "1 "+context.getResources().getString(R.string.chapter);
                }
                else
                    return subject.getCategories().size()+" "+context.getResources().getString(R.string.chapter);
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return  context.getResources().getString(R.string.not_added_yet);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.study_material_subject_card, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }


    public int getSelectedSubject() {
        return selectedSubject;
    }

    public void setSelectedSubject(int selectedSubject) {
        this.selectedSubject = selectedSubject;
        // Rebinds every row so the previously highlighted card turns grey and the new one violet.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        try {

            Subject subject  = subjects.get(position);

            // Both branches set a background, so a recycled holder never keeps an old highlight.
            if(selectedSubject == position)
                holder.titleText.setBackground(context.getResources().getDrawable(R.drawable.voilet_study_m_gradient));
            else
                holder.titleText.setBackground(context.getResources().getDrawable(R.drawable.grey_study_m_gradient));



            holder.updateText.setText(noOfChapters(subject));
            holder.titleText.setText(subject.getName());



            holder.rootLayout.setOnClickListener(clickListener);
            // Stores the position as of this bind; the listener can pass it back to
            // setSelectedSubject.
            holder.rootLayout.setTag(R.id.subjectRootLayout, position);

            holder.menuButton.setOnClickListener(clickListener);
            holder.menuButton.setTag(R.id.ibSubjectMenuBar, subject);



        }catch (Exception e)
        {
            e.printStackTrace();
        }




    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView titleText;
        private TextView updateText;
        private AppCompatImageButton menuButton;
        private View rootLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.subjectRootLayout);
            titleText = itemView.findViewById(R.id.tvSubjectName);
            updateText = itemView.findViewById(R.id.tvUpdate);
            menuButton = itemView.findViewById(R.id.ibSubjectMenuBar);
        }
    }
}
