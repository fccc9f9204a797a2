/*
 * Runs three independent loads: home data, the teacher's batches and the profile. Each goes
 * through the object from HomeAPICall.getInstance(), obtained on demand if init() was skipped.
 * Each load has its own field, so one load never replaces another.
 */
package com.lorlavio.example.teacher.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.teacher.networking.HomeAPICall;

public class HomeViewModel extends ViewModel {

    private HomeAPICall homeApi;
    private MutableLiveData<StoreTeacherData> homeData;
    private MutableLiveData<ClassListData> teacherBatches;
    private MutableLiveData<Boolean> profileFetched;

    public void init() {
        homeApi = HomeAPICall.getInstance();
    }

    public LiveData<StoreTeacherData> getHomeDataFromAPI() {
        if (homeApi == null)
            homeApi = HomeAPICall.getInstance();
        homeData = homeApi.getHomeDataFromServer();
        return homeData;
    }

    public LiveData<ClassListData> batchForTeacher() {
        if (homeApi == null)
            homeApi = HomeAPICall.getInstance();
        teacherBatches = homeApi.teacherBatches();
        return teacherBatches;
    }

    /**
     * Yields a Boolean rather than profile data, so observers learn only the flag the call posts.
     */
    public LiveData<Boolean> getTeacherProfile() {
        if (homeApi == null)
            homeApi = HomeAPICall.getInstance();
        profileFetched = homeApi.apiCallToFetchUserProfile();
        return profileFetched;
    }
}
