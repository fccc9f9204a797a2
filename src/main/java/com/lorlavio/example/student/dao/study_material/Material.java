/*
 * Holds one study material: id, name, link, an int type, two date strings, an attempt count,
 * locked and saved flags, and a nested TeacherId. The keys _id, created_at and teacher_id map to
 * camel-case fields through @SerializedName; the other fields use their own names as keys.
 */
package com.lorlavio.example.student.dao.study_material;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Material implements Serializable {

    @SerializedName("_id")
    private String id;
    private String name;
    private String link;
    private int type;
    /**
     * date and createdAt stay unparsed strings; nothing here checks their format.
     */
    private String date;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * attempts, locked and saved are primitives, so absent values read as 0 and false.
     */
    private int attempts;
    private boolean locked;
    private boolean saved;
    @SerializedName("teacher_id")
    private TeacherId teacherId;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    /**
     * Unlike Materials.isLocked, these boolean getters use the get prefix.
     */
    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean getSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public TeacherId getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(TeacherId teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * Serializable like Material, which keeps a Material together with its teacher serializable;
     * its id also comes from the _id key.
     */
    public static class TeacherId implements Serializable {

        @SerializedName("_id")
        private String id;
        private String name;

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
    }
}
