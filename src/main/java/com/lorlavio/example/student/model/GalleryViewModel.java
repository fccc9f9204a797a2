/*
 * Loads gallery data through the GalleryAPICall singleton. getGalleryFromAPI fetches the singleton
 * itself when init was skipped, then calls getGalleryItems on each invocation and returns its
 * LiveData.
 */
package com.lorlavio.example.student.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.student.networking.GalleryAPICall;

public class GalleryViewModel extends ViewModel {

    private GalleryAPICall galleryApiCall;

    //Declare observing LiveData object/s
    private MutableLiveData<GalleryData> galleryLiveData;

    public LiveData<GalleryData> getGalleryFromAPI() {
        if (galleryApiCall == null) {
            galleryApiCall = GalleryAPICall.getInstance();
        }

        galleryLiveData = galleryApiCall.getGalleryItems();
        return galleryLiveData;
    }

    public void init() {

        galleryApiCall = GalleryAPICall.getInstance();
    }
}
