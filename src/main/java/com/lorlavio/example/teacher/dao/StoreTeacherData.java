/*
 * Holds a list of course records together with a status string and an integer code, as plain
 * mutable objects with no logic of their own. Each course nests one cost object and a list of
 * section objects. The nested types are static, so they can be created without an outer instance.
 * Values only enter through setters and leave through getters, and the getters hand back the
 * stored references without copying.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike its nested classes, this class does not implement Serializable, so Java object streams
 * can write a CoursesBean but not this holder.
 */
public class StoreTeacherData {

    private String status;
    /**
     * An int that is never set reads 0, so a code of 0 cannot be told apart from one that was
     * never assigned.
     */
    private int code;
    /**
     * Stays null until setCourses is called, so callers must check it before iterating.
     */
    private List<CoursesBean> courses;


    public int getCode() {
        return code;
    }

    /**
     * Returns the same list that was passed to setCourses, so a change made through it is seen by
     * every holder of that reference.
     */
    public List<CoursesBean> getCourses() {
        return courses;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCourses(List<CoursesBean> courses) {
        this.courses = courses;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Java serialization of a course also writes its cost, sections, reviews and tags, and each
     * non-null value among them must be serializable at run time.
     */
    public static class CoursesBean implements Serializable {

        private CostBean cost;
        private String created_at;
        private String description;
        private String institute_id;
        private String language;
        private int likes;
        private String name;
        private String picture;
        private int status;
        private String type;
        private String updated_at;
        private int __v;
        private String _id;
        /**
         * Read through isPublished rather than a get method, following the JavaBeans rule for
         * boolean properties; it is false until set.
         */
        private boolean published;
        /**
         * With the wildcard element type, reviews can be read only as Object, and nothing but null
         * can be added through this reference.
         */
        private List<?> reviews;
        private List<SectionsBean> sections;
        private List<String> tags;

        public CostBean getCost() {
            return cost;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getDescription() {
            return description;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public String getLanguage() {
            return language;
        }

        public int getLikes() {
            return likes;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public List<?> getReviews() {
            return reviews;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public int getStatus() {
            return status;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getType() {
            return type;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public int get__v() {
            return __v;
        }

        public String get_id() {
            return _id;
        }

        public boolean isPublished() {
            return published;
        }

        public void setCost(CostBean cost) {
            this.cost = cost;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setPublished(boolean published) {
            this.published = published;
        }

        public void setReviews(List<?> reviews) {
            this.reviews = reviews;
        }

        public void setSections(List<SectionsBean> sections) {
            this.sections = sections;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public static class CostBean implements Serializable {

            /**
             * Held as a float, so a price such as 19.99 is stored only approximately, as
             * 19.9899997711181640625.
             */
            private float base;
            /**
             * The explicit 0 is the same value a float field gets by default, so a cost built
             * without a discount reads 0.0. This class never combines discount with base.
             */
            private float discount = 0;

            public float getBase() {
                return base;
            }

            public float getDiscount() {
                return discount;
            }

            public void setBase(float base) {
                this.base = base;
            }

            public void setDiscount(float discount) {
                this.discount = discount;
            }
        }

        public static class SectionsBean implements Serializable {

            /**
             * Read through isFree; it is false until set.
             */
            private boolean free;
            /**
             * The int id and the String _id are separate fields, and setting one leaves the other
             * unchanged.
             */
            private int id;
            private String name;
            private String _id;
            /**
             * Like reviews, content and subsections use List<?>, so their elements come back as
             * Object and need a cast before use.
             */
            private List<?> content;
            private List<?> subsections;

            public List<?> getContent() {
                return content;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<?> getSubsections() {
                return subsections;
            }

            public String get_id() {
                return _id;
            }

            public boolean isFree() {
                return free;
            }

            public void setContent(List<?> content) {
                this.content = content;
            }

            public void setFree(boolean free) {
                this.free = free;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSubsections(List<?> subsections) {
                this.subsections = subsections;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }
    }
}
