/*
 * Models a response with a code, a status and a list of material entries. Each entry holds an id,
 * name, link, an optional numeric type, a creation string and a nested teacher object. Gson maps
 * the JSON key teacher_id onto teacherId, while the other keys match the field names as written,
 * including _id and created_at.
 */
package com.lorlavio.example.dao;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class MaterialResponseData {

    private int code;
    private String status;
    /**
     * Null when the key is absent; getMaterial hands back this same list.
     */
    private ArrayList<Material> material;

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

    public ArrayList<Material> getMaterial() {
        return material;
    }

    public void setMaterial(ArrayList<Material> material) {
        this.material = material;
    }

    public static class Material {

        private String _id;
        private String name;
        private String link;
        /**
         * Integer rather than int, so an absent type reads null instead of 0; unboxing a null
         * throws NullPointerException.
         */
        private Integer type;
        @SerializedName("teacher_id")
        private TeacherIdBean teacherId;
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

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public TeacherIdBean getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(TeacherIdBean teacherId) {
            this.teacherId = teacherId;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        /**
         * Holds only a name, unlike BatchesResponseData.TeacherIdBean, which also keeps an id; the
         * two are separate types and are not interchangeable.
         */
        public static class TeacherIdBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
