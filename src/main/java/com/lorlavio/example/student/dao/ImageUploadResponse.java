/*
 * Adds the uploaded image's url to whatever the ResponceClass base class holds.
 */
package com.lorlavio.example.student.dao;

import com.lorlavio.example.dao.batches.ResponceClass;

public class ImageUploadResponse extends ResponceClass {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
