/*
 * Gathers categories under a subject id and name, with the id read from the _id key. As a
 * Serializable class whose list elements are Serializable Categories, a subject can be serialized
 * with everything beneath it.
 */
package com.lorlavio.example.student.dao.study_material;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Subject implements Serializable {

    @SerializedName("_id")
    private String id;
    private String name;
    private List<Category> categories;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
