/*
 * Pairs a code and status with a list of material entries, each holding an id, a name, a link
 * string and an integer type. MaterialBean is Serializable, so single entries can go where that
 * interface is required, while the outer holder cannot.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

public class LiveClassAttachData {

    private int code;
    private String status;
    private List<MaterialBean> material;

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

    public List<MaterialBean> getMaterial() {
        return material;
    }

    public void setMaterial(List<MaterialBean> material) {
        this.material = material;
    }

    public static class MaterialBean implements Serializable {

        private String _id;
        private String name;
        private String link;
        /**
         * An integer kind with no named constants in this class. An entry never given a type reads
         * 0, which cannot be told apart from an explicit 0.
         */
        private int type;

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
}
