/*
 * Describes one attachment with an id, a link and an integer type, read from or written to JSON by
 * Gson, and Serializable so it can travel inside a serialized Assignment.
 */
package com.lorlavio.example.teacher.dao.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attachment implements Serializable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("type")
    @Expose
    private int type;

    /**
     * Sets only the id, leaving link null and type at 0 until the setters fill them.
     */
    public Attachment(String id) {
        this.id = id;
    }

    public Attachment(String id, String link, int type) {
        this.id = id;
        this.link = link;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
