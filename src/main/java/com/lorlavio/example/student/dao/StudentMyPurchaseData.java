/*
 * Holds the student's purchased courses: code, status and a list of courses with an id, a name and
 * a liked flag. The outer class and the nested class implement Serializable, so a whole result can
 * go through Java serialization.
 */
package com.lorlavio.example.student.dao;

import java.io.Serializable;
import java.util.List;

public class StudentMyPurchaseData implements Serializable {
    private int code;
    private String status;
    /**
     * Null when absent, not an empty list.
     */
    private List<CoursesBean> courses;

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

    public List<CoursesBean> getCourses() {
        return courses;
    }

    public void setCourses(List<CoursesBean> courses) {
        this.courses = courses;
    }

    /**
     * A slimmer course record than the store's, with no price, picture or purchased flag.
     */
    public static class CoursesBean implements Serializable {
        private String _id;
        private String name;
        /**
         * Defaults to false when the response leaves it out.
         */
        private boolean liked;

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

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }
    }
}
