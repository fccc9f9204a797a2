/*
 * Defers loading of home-screen banners: when run, it hands the banners held in the given
 * StudentHomeData to the HomeFragment's loadBanners method.
 */
package com.lorlavio.example.student.view.fragment;

import com.lorlavio.example.dao.student_home.StudentHomeData;

class BannersRunnable implements Runnable {
    private final HomeFragment fragment;
    private final StudentHomeData data;

    BannersRunnable(HomeFragment fragment, StudentHomeData data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        fragment.loadBanners(this.data.getBannersData());
    }
}
