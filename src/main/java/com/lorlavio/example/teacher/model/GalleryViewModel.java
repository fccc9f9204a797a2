/*
 * Loads gallery items and sends photo delete and edit requests through the object from
 * GalleryAPICall.getInstance(), fetched on demand when init() was not called. Delete and edit
 * share photoActionResult, so it keeps only the last action's LiveData.
 */
package com.lorlavio.example.teacher.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.networking.GalleryAPICall;

public class GalleryViewModel extends ViewModel {

    private GalleryAPICall galleryApi;
    private MutableLiveData<GalleryData> galleryData;
    private MutableLiveData<GenericData> photoActionResult;

    public void init() {
        galleryApi = GalleryAPICall.getInstance();
    }

    public LiveData<GalleryData> getGalleryFromAPI() {
        if (galleryApi == null)
            galleryApi = GalleryAPICall.getInstance();
        galleryData = galleryApi.getGalleryItems();
        return galleryData;
    }

    public LiveData<GenericData> deletePhoto(String galleryID) {
        if (galleryApi == null)
            galleryApi = GalleryAPICall.getInstance();
        photoActionResult = galleryApi.deletePhoto(galleryID);
        return photoActionResult;
    }

    /**
     * Name and description are sent as given; empty or null values are not filtered here.
     */
    public LiveData<GenericData> editPhoto(String galleryID, String name, String desc) {
        if (galleryApi == null)
            galleryApi = GalleryAPICall.getInstance();
        photoActionResult = galleryApi.editPhoto(galleryID, name, desc);
        return photoActionResult;
    }

}
