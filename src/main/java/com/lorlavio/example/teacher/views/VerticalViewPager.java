package com.lorlavio.example.teacher.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.io.File;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl;
import es.voghdev.pdfviewpager.library.util.FileUtil;

/**
 * A ViewPager that pages vertically (swipe up / down). Made with a url, it first downloads that file into the
 * cache directory (under FileUtil.extractFileNameFromURL(url)) and tells the listener, as the PDF pagers do.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, String url, DownloadFile.Listener listener) {
        this(context);
        try {
            DownloadFile downloadFile = new DownloadFileUrlConnectionImpl(context, new Handler(Looper.getMainLooper()), listener);
            downloadFile.download(url, new File(context.getCacheDir(), FileUtil.extractFileNameFromURL(url)).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(e);
        }
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** Turns the horizontal slide of each page into a vertical one. */
    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View view, float position) {
            if (position < -1 || position > 1) {
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }
        }
    }

    /** Swaps the x and y of a touch event, so that a vertical swipe drives the (horizontal) pager. */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            return event;
        }
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;
        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
}
