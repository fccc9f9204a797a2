/*
 * Supplies ViewPager pages for a list of store courses, each page inflated from
 * store_slider_student_row and filled with the course name, a thumbnail loaded through Universal
 * Image Loader and a price label. instantiateItem builds a page, attaches it to the container and
 * returns the page View itself as its key. isViewFromObject matches pages against that key, and
 * destroyItem detaches them. A tap on a page's main layout goes to the caller's listener, with the
 * course object set as that layout's tag so the listener can tell which course was tapped.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.StoreStudentData;

import java.util.List;

public class StoreSliderAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StoreStudentData.CoursesBean> courses;
    private View.OnClickListener clickListener;
    /**
     * Built once in the constructor and shared by every page: images are cached in memory and on
     * disk, and EXIF orientation is applied.
     */
    private DisplayImageOptions imageOptions;

    public StoreSliderAdapter(Context context, List<StoreStudentData.CoursesBean> courses, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.courses = courses;
        this.clickListener = clickListener;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        // The page count follows the list given to the constructor, so the list must not be null.
        return courses.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.store_slider_student_row, container, false);
        // Any exception while binding is printed, and the page is still attached and returned,
        // possibly with some views left unfilled.
        try {
            StoreStudentData.CoursesBean course = courses.get(position);
            RelativeLayout mainLayout = view.findViewById(R.id.rlMain);
            ImageView thumbnailImage = view.findViewById(R.id.imvThumbNail);
            TextView nameText = view.findViewById(R.id.txtName);
            TextView priceText = view.findViewById(R.id.txtPrice);
            nameText.setText(course.getName());
            // The picture value is appended to a fixed base address, so it is expected to be a
            // relative path.
            ImageLoader.getInstance().displayImage("https://api.example/" + course.getPicture(), thumbnailImage, imageOptions);
            // Price label precedence: purchased comes first. Next, a "paid" type (any letter case)
            // with a non-null cost whose base is above zero shows the currency sign, a space and
            // the base, e.g. base 499 gives the sign then "499". Everything else shows the free
            // string, including "paid" with a null cost or a base of 0.
            if (course.isPurchased()) {
                priceText.setText(context.getResources().getString(R.string.purchased));
            } else if ("paid".equalsIgnoreCase(course.getType()) && course.getCost() != null && course.getCost().getBase() > 0) {
                priceText.setText("\u20B9 " + course.getCost().getBase());
            } else {
                priceText.setText(context.getResources().getString(R.string.free));
            }
            // The listener is shared by all pages, so the course travels as the view tag rather
            // than being captured per page.
            mainLayout.setTag(course);
            mainLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the View itself as the key, so identity with the page view is
        // the whole test.
        return view.equals(object);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
