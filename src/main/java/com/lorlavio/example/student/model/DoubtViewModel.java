/*
 * Sends and lists doubts through the DoubtAPICall singleton, which each method fetches itself if
 * init has not run. Replies and new doubts both take a message plus a list of image strings and
 * pass them straight through without checks.
 */
package com.lorlavio.example.student.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.student.networking.DoubtAPICall;
import com.lorlavio.example.teacher.dao.DoubtListData;

import java.util.List;

public class DoubtViewModel extends ViewModel {

    private DoubtAPICall doubtApiCall;

    //Declare observing LiveData object/s
    private MutableLiveData<GenericData> doubtReplyLiveData;
    private MutableLiveData<DoubtListData> doubtListLiveData;

    public LiveData<GenericData> doubtReply(String chatID, String message, List<String> replyImages) {
        if (doubtApiCall == null) {
            doubtApiCall = DoubtAPICall.getInstance();
        }
        doubtReplyLiveData = doubtApiCall.doubtReply(chatID, message, replyImages);
        return doubtReplyLiveData;
    }

    public LiveData<DoubtListData> getDoubtsFromAPI(String batchId) {
        if (doubtApiCall == null) {
            doubtApiCall = DoubtAPICall.getInstance();
        }
        doubtListLiveData = doubtApiCall.getDoubtsItems(batchId);
        return doubtListLiveData;
    }

    public void init() {

        doubtApiCall = DoubtAPICall.getInstance();
    }

    /**
     * Writes to the same doubtReplyLiveData field as doubtReply, so that field holds whichever of
     * the two ran last; callers should keep the LiveData each call returns.
     */
    public LiveData<GenericData> newDoubt(String batchID, String message, List<String> replyImages) {
        if (doubtApiCall == null) {
            doubtApiCall = DoubtAPICall.getInstance();
        }
        doubtReplyLiveData = doubtApiCall.newDoubtReply(batchID, message, replyImages);
        return doubtReplyLiveData;
    }
}
