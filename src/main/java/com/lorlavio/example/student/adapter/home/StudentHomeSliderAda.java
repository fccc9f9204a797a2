/*
 * Feeds a ViewPager with one image page per path in the list, loading the API host plus that path
 * into the slider image view. The page view is the key object returned by instantiateItem, matched
 * by identity and removed in destroyItem.
 */
package com.lorlavio.example.student.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;

import java.util.List;

public class StudentHomeSliderAda extends PagerAdapter {

    private DisplayImageOptions  imageOptions;
    private Context context;
    private List<String> images;

    public StudentHomeSliderAda(Context context, List<String> images) {
        this.context = context;
        this.images = images;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check against the view returned by instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout is inflated with no parent, so its root's layout attributes are not turned
        // into layout params; the container supplies default params when the view is added at
        // index 0.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.student_home_slider_layout, null);
        AppCompatImageView sliderImageView = view.findViewById(R.id.sliderImageView);
        ImageLoader.getInstance().displayImage("https://api2.academy.example/"+images.get(position), sliderImageView, imageOptions);
        container.addView(view, 0);
        return view;
    }
}
