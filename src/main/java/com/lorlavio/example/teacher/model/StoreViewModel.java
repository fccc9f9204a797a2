/*
 * Holds LiveData for either the store list or one store's detail, both fetched through the shared
 * StoreAPICall instance. init chooses which request to make from whether the id is empty, and
 * callers then observe the matching getter; the getter for the other request keeps returning null.
 */
package com.lorlavio.example.teacher.model;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.student.dao.StoreDetailData;
import com.lorlavio.example.teacher.dao.StoreData;
import com.lorlavio.example.teacher.networking.StoreAPICall;

public class StoreViewModel extends ViewModel {

    private MutableLiveData<StoreData> storeListLiveData;
    private MutableLiveData<StoreDetailData> storeDetailLiveData;
    private StoreAPICall storeApiCall;

    public LiveData<StoreDetailData> getStoreDetail() {
        return storeDetailLiveData;
    }

    public LiveData<StoreData> getStoreListData() {
        return storeListLiveData;
    }

    public void init(String couseId) {
        // This guard only stops repeat calls after a list load; a detail load leaves
        // storeListLiveData null, so calling init again fetches the detail again.
        if (storeListLiveData != null) {
            return;
        }

        storeApiCall = StoreAPICall.getInstance();

        if(TextUtils.isEmpty(couseId)){
            storeListLiveData = storeApiCall.getStoreList();
        } else {
            storeDetailLiveData = storeApiCall.getStoreDetail(couseId);
        }

    }
}
