/*
 * Models a response made of a code, a status and a list of uploads, each upload carrying an id,
 * name, description, link, an int type and a created_at string. Only the nested upload class is
 * Serializable, so single uploads can go through Java serialization while the wrapper class
 * cannot.
 */
package com.lorlavio.example.dao;

import java.io.Serializable;
import java.util.List;

public class GalleryData {

    private int code;
    private String status;
    /**
     * Null until set; getUploads returns this same list, not a copy.
     */
    private List<UploadsBean> uploads;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<UploadsBean> getUploads() {
        return uploads;
    }

    public void setUploads(List<UploadsBean> uploads) {
        this.uploads = uploads;
    }

    /**
     * With no declared serialVersionUID, Java derives one from the class's shape, so adding,
     * removing or renaming a field makes previously serialized uploads unreadable.
     */
    public static class UploadsBean implements Serializable {

        private String _id;
        private String name;
        private String description;
        private String link;
        private int type;
        private String created_at;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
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

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }
}
