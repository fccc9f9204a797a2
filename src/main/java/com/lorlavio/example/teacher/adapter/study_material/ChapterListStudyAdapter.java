/*
 * Binds a list of Category chapters into rows showing the chapter name, an image area, a menu
 * button and a selection checkbox. One shared click listener handles taps on the card, the image
 * and the menu button, and each of those views carries its Category as a tag so the listener can
 * tell which chapter was tapped. The card and image use keyed tags and the menu button uses the
 * plain tag. Ticking the checkbox writes straight into Category.setSelect, so the chapter objects
 * themselves hold the selection. The last row gets extra bottom space.
 */
package com.lorlavio.example.teacher.adapter.study_material;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.dao.study_material.Category;

import java.util.List;

public class ChapterListStudyAdapter extends RecyclerView.Adapter<ChapterListStudyAdapter.MyViewHolder>{

    private Context context;
    private List<Category> chapters;
    private View.OnClickListener clickListener;
    /**
     * Picks one of twelve gradient backgrounds for the image area of every row; any other value
     * falls back to the default background. It is applied only when the isSubjectColored string
     * resource is "1".
     */
    private int colorStyle;

    public ChapterListStudyAdapter(Context context, List<Category> chapters, View.OnClickListener listener, int colorStyle)
    {
        this.context = context;
        this.chapters = chapters;
        this.colorStyle = colorStyle;
        this.clickListener = listener;
    }



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view  = LayoutInflater.from(context).inflate(R.layout.chapter_title_bar_layout, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Any exception while binding is printed and swallowed, so the row stays only partly
        // bound.
        try {
            Category category = chapters.get(position);


            // The checkbox is shown only when Config reports admin or material-upload rights;
            // otherwise it is GONE and takes no space.
            if(Config.getIsAdmin() || Config.getIsMaterialUpload())
            {
                holder.checkBox.setVisibility(View.VISIBLE);
            }else{
                holder.checkBox.setVisibility(View.GONE);
            }


            holder.titleText.setText(category.getName());
            // A TextView must be selected for a marquee ellipsize to scroll.
            holder.titleText.setSelected(true);

            holder.rootLayout.setOnClickListener(clickListener);
            // The listener reads this chapter back with getTag(R.id.chapterRootLayout); the image
            // uses its own key, R.id.titleImage.
            holder.rootLayout.setTag(R.id.chapterRootLayout, category);

            holder.titleImage.setOnClickListener(clickListener);
            holder.titleImage.setTag(R.id.titleImage, category);


            // colorStyle is fixed for the adapter, so every row gets the same background. When the
            // flag is not "1", the background is left as the layout defines it.
            if(context.getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("1"))
            {

                switch (colorStyle)
                {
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
                    // Covers 0, negative values and anything above 12.
                    default:
                        holder.titleImage.setBackground(context.getResources().getDrawable(R.drawable.chapter_title_img_backg));
                }


            }



            holder.menuButton.setOnClickListener(clickListener);
            // Unlike the card and image, the menu button uses the untagged slot, so the listener
            // must read it with plain getTag().
            holder.menuButton.setTag(category);



            // New params are built on every bind because holders are recycled. A holder that last
            // showed the final row must get its bottom margin set back to 0.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // extra bottom space below the last chapter
            if(position == chapters.size()-1)
            {
                // Converts 65dp to pixels for the current screen; for example, at density 2.0 this
                // gives 130px.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, context.getResources().getDisplayMetrics());
                param.setMargins(0,0,0, px);
            }else
                param.setMargins(0,0,0, 0);


            holder.mainLayout.setLayoutParams(param);

            // The old listener is removed before setChecked. Otherwise a recycled holder's
            // listener, which captured the previously bound Category, would copy this row's state
            // into that other chapter.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(category.isSelect());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    category.setSelect(isChecked);
                }
            });

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    /**
     * Looks up the row's child views once, so binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView titleText;
        private CardView rootLayout;
        private AppCompatImageButton menuButton;
        private LinearLayout mainLayout;
        private View titleImage;
        private MaterialCheckBox checkBox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.titleText);
            rootLayout = itemView.findViewById(R.id.chapterRootLayout);
            titleImage = itemView.findViewById(R.id.titleImage);
            menuButton = itemView.findViewById(R.id.ibChapterMenuBar);
            mainLayout = itemView.findViewById(R.id.llMain);
            checkBox = itemView.findViewById(R.id.mbCheckBox);
        }
    }
}
