/*
 * Supplies the five tabs of a batch's material screen. The constructor sorts the given materials
 * by type into video, document and photo lists, and getItem hands each list to its fragment. The
 * live class and test tabs get no materials from here. getPageTitle gives matching tab titles from
 * the current activity's resources.
 */
package com.lorlavio.example.student.adapter.batch;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.BatchMaterialData;
import com.lorlavio.example.student.view.fragment.batch.DocumentMaterialFragment;
import com.lorlavio.example.student.view.fragment.batch.LiveClassMaterialFragment;
import com.lorlavio.example.student.view.fragment.batch.PhotoMaterialFragment;
import com.lorlavio.example.student.view.fragment.batch.TestMaterialFragment;
import com.lorlavio.example.student.view.fragment.batch.VideoMaterialFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class BatchMaterialStudentViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixed at five, matching the positions handled in getItem and getPageTitle.
     */
    private static int pageCount = 5;
    private List<BatchMaterialData.MaterialsBean> videos = new ArrayList<>();
    private List<BatchMaterialData.MaterialsBean> documents = new ArrayList<>();
    private List<BatchMaterialData.MaterialsBean> photos = new ArrayList<>();

    public BatchMaterialStudentViewPagerAdapter(FragmentManager fm, List<BatchMaterialData.MaterialsBean> materials) {
        super(fm);
        // If iteration fails, for example on a null list, the exception is printed and the lists
        // keep only what was sorted so far.
        try {
            // type 0: document, 1: photo, 2: video
            for (BatchMaterialData.MaterialsBean material : materials) {
                // A material with any other type value lands in none of the lists and appears on
                // no tab.
                if (material.getType() == 2) {
                    videos.add(material);
                } else if (material.getType() == 1) {
                    photos.add(material);
                } else if (material.getType() == 0) {
                    documents.add(material);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; position 4 and anything beyond fall to the default
        // test tab.
        switch (position) {
            case 0:
                return new VideoMaterialFragment(videos);
            case 1:
                return new DocumentMaterialFragment(documents);
            case 2:
                return new PhotoMaterialFragment(photos);
            case 3:
                return new LiveClassMaterialFragment();
            default:
                return new TestMaterialFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Titles are read through Env.currentActivity, so that field must be set when the
                // tabs are drawn.
                return Env.currentActivity.getResources().getString(R.string.Videos);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.Documents);
            case 2:
                return Env.currentActivity.getResources().getString(R.string.Photos);
            case 3:
                return Env.currentActivity.getResources().getString(R.string.live_classes);
            case 4:
                return Env.currentActivity.getResources().getString(R.string.Tests);
            // Positions outside 0 to 4 fall back to the superclass title.
            default:
                return super.getPageTitle(position);
        }
    }
}
