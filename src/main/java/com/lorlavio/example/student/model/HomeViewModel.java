/*
 * Serves the student home screen from the HomeAPICall singleton through three getters: banners,
 * home data, and a profile fetch whose LiveData carries only a Boolean. Each getter obtains the
 * singleton on first use when init was skipped, calls the API again, and replaces its stored
 * LiveData.
 */
package com.lorlavio.example.student.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.dao.student_home.StudentHomeData;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.networking.HomeAPICall;

public class HomeViewModel extends ViewModel {

    private HomeAPICall homeApiCall;

    //Declare observing LiveData object/s
    private MutableLiveData<StoreStudentV2Data> homeDataLiveData;
    private MutableLiveData<StudentHomeData> bannerLiveData;
    private MutableLiveData<Boolean> studentProfileLiveData;

    public LiveData<StudentHomeData> getBannerListFromServer() {
        if (homeApiCall == null) {
            homeApiCall = HomeAPICall.getInstance();
        }
        bannerLiveData = homeApiCall.getBannerList();
        return bannerLiveData;
    }

    public LiveData<StoreStudentV2Data> getHomeDataFromAPI() {
        if (homeApiCall == null) {
            homeApiCall = HomeAPICall.getInstance();
        }
        homeDataLiveData = homeApiCall.getHomeDataFromServer();
        return homeDataLiveData;
    }

    public LiveData<Boolean> getStudentProfile() {
        if (homeApiCall == null) {
            homeApiCall = HomeAPICall.getInstance();
        }
        // Yields just a Boolean, so the profile itself does not arrive through this LiveData;
        // observers learn only a true or false outcome.
        studentProfileLiveData = homeApiCall.apiCallToFetchUserProfile();
        return studentProfileLiveData;
    }

    public void init() {

        homeApiCall = HomeAPICall.getInstance();
    }
}
