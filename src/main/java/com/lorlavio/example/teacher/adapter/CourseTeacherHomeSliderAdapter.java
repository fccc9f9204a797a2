/*
 * Pages through store courses as cards, inflating one view per page and adding it to the pager's
 * container. Each card shows a rounded thumbnail, the name and a price line. The price line is the
 * free string, a plain price, or a struck-through price with the discounted price and a
 * percentage. Each card also carries its course as a tag for the shared click listener.
 */
package com.lorlavio.example.teacher.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.StoreTeacherData;

import java.util.List;

public class CourseTeacherHomeSliderAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StoreTeacherData.CoursesBean> courses;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;

    public CourseTeacherHomeSliderAdapter(Context context, List<StoreTeacherData.CoursesBean> courses, View.OnClickListener clickListener, FragmentActivity activity) {
        this.context = context;
        // One inflater from the given context is reused for every page.
        this.inflater = LayoutInflater.from(context);
        this.courses = courses;
        this.clickListener = clickListener;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        // The course list must not be null.
        return courses.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.course_home_row, container, false);
        try {
            StoreTeacherData.CoursesBean course = courses.get(position);
            ShapeableImageView thumbnail = view.findViewById(R.id.imvThumbNail);
            // The thumbnail's shape is replaced by one with all four corners rounded to the _15sdp
            // dimension.
            float cornerSize = context.getResources().getDimension(R.dimen._15sdp);
            thumbnail.setShapeAppearanceModel(thumbnail.getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, cornerSize)
                    .build());
            ImageLoader.getInstance().displayImage("https://api.example/" + course.getPicture(), thumbnail, imageOptions);

            TextView nameText = view.findViewById(R.id.txtName);
            TextView priceText = view.findViewById(R.id.txtPrice);
            TextView discountText = view.findViewById(R.id.txtDiscount);
            TextView discountPriceText = view.findViewById(R.id.txtPriceDis);
            RelativeLayout mainLayout = view.findViewById(R.id.rlMain);
            nameText.setText(course.getName());
            // A TextView scrolls a marquee only while selected, so this lets a long name move if
            // the layout asks for marquee ellipsizing.
            nameText.setSelected(true);

            // Each page is freshly inflated, so the discount texts keep the layout's defaults
            // unless a discount is set.
            if (course.getCost() != null && course.getCost().getBase() > 0) {
                if (course.getCost().getDiscount() > 0) {
                    float realPrice = course.getCost().getBase() - (course.getCost().getDiscount() / 100) * course.getCost().getBase();
                    String price = "₹ " + course.getCost().getBase();
                    SpannableString word = new SpannableString(price);
                    // The strike runs across the whole string, currency sign included.
                    word.setSpan(new StrikethroughSpan(), 0, price.length(), 0);
                    priceText.setText(word);
                    discountPriceText.setText("  ₹ " + realPrice);
                    discountText.setText(course.getCost().getDiscount() + "% OFF");
                } else {
                    priceText.setText("₹ " + course.getCost().getBase());
                }
            } else {
                priceText.setText(context.getResources().getString(R.string.free));
            }

            // The listener gets the CoursesBean itself from the tag, not a position.
            mainLayout.setTag(course);
            mainLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added even when binding failed, so the pager always gets the view it is handed back.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so identity is the matching rule.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This is the same view object that instantiateItem returned.
        container.removeView((View) object);
    }
}
