/*
 * Holds regular and streamed live class data; init decides which of the two loads runs, and the
 * getters only return the stored LiveData.
 */
package com.lorlavio.example.teacher.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.teacher.dao.LiveClassData;
import com.lorlavio.example.teacher.networking.LiveClassAPICall;

public class LiveClassViewModel extends ViewModel {

    private LiveClassAPICall liveClassApi;
    private MutableLiveData<LiveClassData> liveClass;
    private MutableLiveData<LiveClassData> streamedLiveClass;

    /**
     * Null unless init(false) ran, since only that branch fills liveClass.
     */
    public LiveData<LiveClassData> getLiveClassFromAPI() {
        return liveClass;
    }

    public LiveData<LiveClassData> getStreamedLiveClassFromAPI() {
        return streamedLiveClass;
    }

    /**
     * Fills one field per call: true loads streamed classes, false the regular list, and the other
     * field is left untouched. Must run before the getters.
     */
    public void init(boolean isNeedStreamData) {
        liveClassApi = LiveClassAPICall.getInstance();
        if (isNeedStreamData) {
            streamedLiveClass = liveClassApi.getStreamLiveClassesFromServer();
        } else {
            liveClass = liveClassApi.getLiveClassFromServer();
        }
    }
}
