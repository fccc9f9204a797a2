/*
 * Shows a list of Category items as rows inflated from chapter_title_bar_layout, each displaying
 * the category name. Taps on the row and on its title image both go to the single listener the
 * caller supplies. That listener finds the tapped Category through view tags keyed by
 * R.id.chapterRootLayout and R.id.titleImage, so those keys must stay as they are. When the
 * isSubjectColored string resource equals "1", ignoring case, the fixed colorSchemeIndex picks the
 * title image's gradient background. The per-row menu button is hidden on every bind.
 */
package com.lorlavio.example.student.adapter.study_material;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.study_material.Category;

import java.util.List;

public class ChapterListStudentAdapter extends RecyclerView.Adapter<ChapterListStudentAdapter.MyViewHolder> {
    private List<Category> categories;
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Set once in the constructor, so every row of one adapter gets the same gradient: values 1 to
     * 12 select grad_color_chap_1 to grad_color_chap_12, and any other value selects
     * chapter_title_img_backg.
     */
    private int colorSchemeIndex;

    public ChapterListStudentAdapter(Context context, List<Category> categories,
                                     View.OnClickListener clickListener,
                                     int colorSchemeIndex) {

        this.context = context;
        this.colorSchemeIndex = colorSchemeIndex;
        this.categories = categories;
        this.clickListener = clickListener;

    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor, so the constructor's list must not be null,
        // and changes to it show only after the caller notifies the adapter.
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            Category category = categories.get(position);
            holder.chapter_name.setText(category.getName());
            // Selecting the TextView lets a marquee ellipsize setting in the layout scroll a long
            // chapter name; an unselected TextView does not scroll.
            holder.chapter_name.setSelected(true);

            holder.rootLayout.setOnClickListener(clickListener);
            // Keyed tags let the row and the image carry the same Category under different ids;
            // the click listener must read the tag with the matching key.
            holder.rootLayout.setTag(R.id.chapterRootLayout, categories.get(position));

            holder.titleImage.setOnClickListener(clickListener);
            holder.titleImage.setTag(R.id.titleImage, category);

            // When the resource is anything but "1", the switch is skipped and the image keeps the
            // background from the layout; for example, index 3 gives grad_color_chap_3, while 0 or
            // 13 falls to the default drawable.
            if (context.getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("1")) {
                switch (colorSchemeIndex) {
                    case 1:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_1));
                        break;
                    case 2:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_2));
                        break;
                    case 3:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_3));
                        break;
                    case 4:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_4));
                        break;
                    case 5:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_5));
                        break;
                    case 6:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_6));
                        break;
                    case 7:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_7));
                        break;
                    case 8:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_8));
                        break;
                    case 9:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_9));
                        break;
                    case 10:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_10));
                        break;
                    case 11:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_11));
                        break;
                    case 12:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.grad_color_chap_12));
                        break;
                    default:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.chapter_title_img_backg));
                }
            }

            // Hidden on every bind, so the menu button in the shared row layout never shows in
            // this list.
            holder.menuBar.setVisibility(View.GONE);
        } catch (Exception e) {
            // A failure while binding is only logged, so that row may stay partly filled instead
            // of crashing the list.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row layout params that match the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.chapter_title_bar_layout, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up the row's views once per inflated row, so onBindViewHolder can reuse them without
     * calling findViewById again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View rootLayout;
        private View titleImage;
        private View menuBar;
        public TextView chapter_name;

        public MyViewHolder(@NonNull View view) {
            super(view);
            chapter_name = view.findViewById(R.id.titleText);
            rootLayout = view.findViewById(R.id.chapterRootLayout);
            titleImage = view.findViewById(R.id.titleImage);
            menuBar = view.findViewById(R.id.ibChapterMenuBar);

        }
    }
}
