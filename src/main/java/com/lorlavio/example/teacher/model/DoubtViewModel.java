/*
 * Loads doubts for a batch and sends reply, delete and close actions through the object from
 * DoubtAPICall.getInstance(), fetched on demand if init() was skipped. Reply, delete and close all
 * store into doubtActionResult, so it holds only the LiveData of the latest action.
 */
package com.lorlavio.example.teacher.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.teacher.networking.DoubtAPICall;

import java.util.List;

public class DoubtViewModel extends ViewModel {

    private DoubtAPICall doubtApi;
    private MutableLiveData<DoubtListData> doubtList;
    private MutableLiveData<GenericData> doubtActionResult;

    public void init() {
        doubtApi = DoubtAPICall.getInstance();
    }

    public LiveData<DoubtListData> getDoubtsFromAPI(String batchID) {
        if (doubtApi == null)
            doubtApi = DoubtAPICall.getInstance();
        doubtList = doubtApi.getDoubtsItems(batchID);
        return doubtList;
    }

    /**
     * Passes the images list on as is, without copying, together with the notify flag.
     */
    public LiveData<GenericData> doubtReply(String doubtId, String content, List<String> images, boolean notify) {
        if (doubtApi == null)
            doubtApi = DoubtAPICall.getInstance();
        doubtActionResult = doubtApi.doubtReply(doubtId, content, images, notify);
        return doubtActionResult;
    }

    public LiveData<GenericData> deleteDoubt(String doubtID) {
        if (doubtApi == null)
            doubtApi = DoubtAPICall.getInstance();
        doubtActionResult = doubtApi.deleteDoubt(doubtID);
        return doubtActionResult;
    }

    public LiveData<GenericData> closeDoubt(String doubtID) {
        if (doubtApi == null)
            doubtApi = DoubtAPICall.getInstance();
        doubtActionResult = doubtApi.closeDoubt(doubtID);
        return doubtActionResult;
    }
}
