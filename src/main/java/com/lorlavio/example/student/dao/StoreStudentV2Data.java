/*
 * Holds a store course listing: code, status, a long ts value and the list of courses. Each course
 * has an id, name, picture path, type, cost, tags and liked and purchased flags. This CoursesBean
 * is the element type StoreSliderStudentAdapter passes to its base slider. The outer class and
 * each nested class implement Serializable, because Java serialization fails when any reachable
 * object's class does not.
 */
package com.lorlavio.example.student.dao;

import java.io.Serializable;
import java.util.List;

public class StoreStudentV2Data implements Serializable {
    private int code;
    private String status;
    /**
     * A long, so values beyond the int range are kept as is.
     */
    private long ts;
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

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public List<CoursesBean> getCourses() {
        return courses;
    }

    public void setCourses(List<CoursesBean> courses) {
        this.courses = courses;
    }

    public static class CoursesBean implements Serializable {
        private String _id;
        private String name;
        private String picture;
        /**
         * A free-form string; this class does not restrict its values.
         */
        private String type;
        /**
         * May be null when the response has no cost, so callers must check before reading base or
         * discount.
         */
        private CostBean cost;
        private List<String> tags;
        private boolean liked;
        /**
         * Both flags default to false when absent.
         */
        private boolean purchased;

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

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public CostBean getCost() {
            return cost;
        }

        public void setCost(CostBean cost) {
            this.cost = cost;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public boolean isPurchased() {
            return purchased;
        }

        public void setPurchased(boolean purchased) {
            this.purchased = purchased;
        }

        /**
         * The price in whole units as ints: base is the listed price, and discount is a second
         * stored amount. Nothing here combines them or checks that discount stays within base.
         */
        public static class CostBean implements Serializable {
            private int base;
            private int discount;

            public int getBase() {
                return base;
            }

            public void setBase(int base) {
                this.base = base;
            }

            public int getDiscount() {
                return discount;
            }

            public void setDiscount(int discount) {
                this.discount = discount;
            }
        }
    }
}
