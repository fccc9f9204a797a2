/*
 * Groups materials under an id and name; Gson reads the id from the _id key. Category implements
 * Serializable and its Material elements do too, so a category with its materials can be
 * serialized whole.
 */
package com.lorlavio.example.student.dao.study_material;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

    @SerializedName("_id")
    private String id;
    private String name;
    private List<Material> materials;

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

    public List<Material> getMaterials() {
        return materials;
    }

    public void setMaterials(List<Material> materials) {
        this.materials = materials;
    }
}
