/*
 * Loads one student's live class data during init and exposes it via getLiveClassFromServer, which
 * returns null until init has run.
 */
package com.lorlavio.example.student.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.student.dao.WatchLiveClassData;
import com.lorlavio.example.student.networking.LiveClassAPICall;

public class LiveClassViewModel extends ViewModel {
    private LiveClassAPICall liveClassApiCall;

    //Declare observing LiveData object/s
    private MutableLiveData<WatchLiveClassData> liveClassLiveData;

    public LiveData<WatchLiveClassData> getLiveClassFromServer() {
        return liveClassLiveData;
    }


    public void init(String studentID) {

        liveClassApiCall = LiveClassAPICall.getInstance();
        // Unlike AttendanceViewModel, this passes studentID on without an empty or null check.
        liveClassLiveData = liveClassApiCall.getWatchLiveClass(studentID);
    }
}
