/*
 * Feeds a ViewPager with one page per course. Each page is inflated from course_home_row and shows
 * the course name, a rounded thumbnail loaded from the API host plus the course's picture path,
 * and a price label. Each page also carries its course as a tag, so the click listener passed in
 * can tell which course was tapped. Pages are built in instantiateItem and removed in destroyItem.
 * The page view itself is the key object that isViewFromObject compares.
 */
package com.lorlavio.example.student.adapter.home;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.StoreStudentV2Data;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CourseHomeSliderAdapter extends PagerAdapter {

    /**
     * Image-loader settings are built once in the constructor and reused for every page: images
     * are cached in memory and on disk, and EXIF orientation is honoured.
     */
    private DisplayImageOptions imageOptions;
    private LayoutInflater inflater;
    private Context context;
    private View.OnClickListener clickListener;
    private List<StoreStudentV2Data.CoursesBean> courses;
    /**
     * Holds the thumbnail of the page created most recently; each instantiateItem call overwrites
     * it.
     */
    private ShapeableImageView thumbnail;

    /**
     * The course list is kept by reference rather than copied, so getCount and instantiateItem see
     * the list as it is when the pager asks.
     */
    public CourseHomeSliderAdapter(Context context, List<StoreStudentV2Data.CoursesBean> products, View.OnClickListener clickListener , FragmentActivity activity) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.courses = products;
        this.clickListener = clickListener;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }


    @Override
    public int getCount() {
        return courses.size();
    }

    @NotNull
    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // The pager is passed as parent only so the row gets matching layout params; attachToRoot
        // is false because the view is attached by addView further down.
        View myImageLayout = inflater.inflate(R.layout.course_home_row, view, false);
        StoreStudentV2Data.CoursesBean courseName = courses.get(position);
        thumbnail = myImageLayout.findViewById(R.id.imvThumbNail);

        // Rounds all four thumbnail corners by the _15sdp dimension, which getDimension returns in
        // pixels.
        float mCornerSize = context.getResources().getDimension(R.dimen._15sdp);
        thumbnail.setShapeAppearanceModel(thumbnail.getShapeAppearanceModel()
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED,mCornerSize)
                .build());


        TextView txtName = myImageLayout.findViewById(R.id.txtName);
        txtName.setHorizontallyScrolling(true);
        // Horizontal scrolling keeps the name on one line, and selecting the view lets a
        // marquee-style TextView scroll a long name.
        txtName.setSelected(true);
        RelativeLayout relativeLayout = myImageLayout.findViewById(R.id.rlMain);
        TextView txtPrice = myImageLayout.findViewById(R.id.txtPrice);
        TextView txtDiscount = myImageLayout.findViewById(R.id.txtDiscount);
        TextView txtDisPrice = myImageLayout.findViewById(R.id.txtPriceDis);


        txtName.setText(courseName.getName());
        ImageLoader.getInstance().displayImage("https://api2.academy.example/" +courseName.getPicture(), thumbnail, imageOptions);

        // A course counts as paid when its type is non-empty and either equals paid in any letter
        // case or has a cost with a base above zero. An empty or missing type always gets the free
        // label. For example, type PAID, not purchased, discount 0 shows the rupee sign followed
        // by the base.
        if (!TextUtils.isEmpty(courseName.getType()) && (courseName.getType().equalsIgnoreCase("paid") || (courseName.getCost()!=null && courseName.getCost().getBase()>0))) {
            if (courseName.isPurchased()){
                txtPrice.setText(context.getResources().getString(R.string.purchased));
            }
            else if (courseName.getCost().getDiscount() > 0) {

                // The discount is treated as a percentage: it is divided by 100 and multiplied by
                // the base, and that amount is subtracted from the base to give the price shown in
                // txtPriceDis.
                float discountPer = courseName.getCost().getDiscount() / 100;
                float discount = discountPer * courseName.getCost().getBase();
                float realPrice = courseName.getCost().getBase() - discount;

                String price = "₹ " + courseName.getCost().getBase();
                SpannableString word = new SpannableString(price);
                // The strikethrough covers the whole original price string, so the base price
                // reads as crossed out beside the discounted one.
                word.setSpan(new StrikethroughSpan(), 0, price.length(), 0);
                txtPrice.setText(word);
                txtDisPrice.setText("  ₹ " + realPrice);

                txtDiscount.setText(courseName.getCost().getDiscount() + "% OFF");
            }
            else {
                txtPrice.setText("₹ " + courseName.getCost().getBase());
            }
        } else{
            txtPrice.setText(context.getResources().getString(R.string.free));
        }

        relativeLayout.setOnClickListener(clickListener);
        // The whole course object is the tag, so the shared click listener can get the tapped
        // course from the view it receives.
        relativeLayout.setTag(courses.get(position));
        // The page is inserted at child index 0 of the container, and the same view is returned as
        // the page's key.
        view.addView(myImageLayout, 0);

        return myImageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Returns true only for the view that instantiateItem returned for that page, because that
        // view is itself the key object.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view, which is also its key object, when the pager drops the page.
        container.removeView((View) object);
    }
}
