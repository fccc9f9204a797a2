/*
 * Groups StuentStudyMaterial items under a named category with an id, parsed from JSON, and adds a
 * local selection flag that no annotated key feeds.
 */
package com.lorlavio.example.teacher.dao.study_material;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("materials")
    @Expose
    private List<StuentStudyMaterial> materials;
    /**
     * Not annotated, so unless the JSON happens to carry a "select" key and Gson reads unexposed
     * fields, it stays false after parsing and changes only through setSelect.
     */
    private boolean select;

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

    public List<StuentStudyMaterial> getMaterials() {
        return materials;
    }

    public void setMaterials(List<StuentStudyMaterial> materials) {
        this.materials = materials;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
