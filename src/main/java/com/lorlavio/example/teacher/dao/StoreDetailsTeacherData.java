/*
 * Holds the details of one course together with an int code and a purchases list whose element
 * type is left open. CourseBean gathers scalar course fields, tags, a float cost and a list of
 * sections. Each section carries a free flag and two open lists, one for content and one for
 * subsections. Every class implements Serializable without a declared serialVersionUID, so
 * changing their fields changes the JVM-computed identifier. All fields are plain mutable state
 * starting at their Java defaults.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

public class StoreDetailsTeacherData implements Serializable{

    private int code;
    private CourseBean course;
    /**
     * A wildcard list: elements come back as Object and need a cast, and setPurchases accepts any
     * List, so nothing here binds this list to the typed purchase holders of the other classes.
     */
    private List<?> purchases;

    public int getCode() {
        return code;
    }

    public CourseBean getCourse() {
        return course;
    }

    public List<?> getPurchases() {
        return purchases;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    public void setPurchases(List<?> purchases) {
        this.purchases = purchases;
    }

    /**
     * A single course rather than a list; unlike StoreData.CoursesBean it has validity, likes,
     * updated_at and tags but no lessons, intro video or teacher object.
     */
    public static class CourseBean implements Serializable{

        private int status;
        private boolean published;
        private CostBean cost;
        private int validity;
        private String _id;
        /**
         * A plain String id rather than a nested holder like StoreData.CoursesBean.TeacherIdBean,
         * so no teacher name or picture is available from this object.
         */
        private String teacher_id;
        private String institute_id;
        private String name;
        private String description;
        private String language;
        /**
         * setLikes is the only writer and there is no increment method, so callers compute the new
         * count themselves and set it.
         */
        private int likes;
        private String picture;
        private String created_at;
        private String updated_at;
        private int __v;
        private String type;
        /**
         * Typed as List<String>, unlike reviews, so tag elements need no cast; it is null until
         * setTags is called.
         */
        private List<String> tags;
        private List<SectionsBean> sections;
        private List<?> reviews;

        public int getStatus() {
            return status;
        }

        public boolean isPublished() {
            return published;
        }

        public CostBean getCost() {
            return cost;
        }

        public int getValidity() {
            return validity;
        }

        public String get_id() {
            return _id;
        }

        public String getTeacher_id() {
            return teacher_id;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getLanguage() {
            return language;
        }

        public int getLikes() {
            return likes;
        }

        public String getPicture() {
            return picture;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public int get__v() {
            return __v;
        }

        public String getType() {
            return type;
        }

        public List<String> getTags() {
            return tags;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public List<?> getReviews() {
            return reviews;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setPublished(boolean published) {
            this.published = published;
        }

        public void setCost(CostBean cost) {
            this.cost = cost;
        }

        public void setValidity(int validity) {
            this.validity = validity;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public void setTeacher_id(String teacher_id) {
            this.teacher_id = teacher_id;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public void setSections(List<SectionsBean> sections) {
            this.sections = sections;
        }

        public void setReviews(List<?> reviews) {
            this.reviews = reviews;
        }

        /**
         * float fields, so a value such as 499.5 fits here but not in StoreData's int CostBean; a
         * float keeps about seven significant digits, so 16,777,217 is stored as 16,777,216.
         */
        public static class CostBean implements Serializable{

            private float base;
            private float discount;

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

        /**
         * Extends the section shape used in StoreData with a free flag and two wildcard lists;
         * isFree() returns false until setFree(true) is called.
         */
        public static class SectionsBean implements Serializable{

            private String name;
            private String _id;
            private int id;
            private boolean free;
            /**
             * Elements of content and subsections are untyped, so no element kind or nesting depth
             * is enforced, and both must hold serializable objects for serialization to succeed.
             */
            private List<?> content;
            private List<?> subsections;

            public String getName() {
                return name;
            }

            public String get_id() {
                return _id;
            }

            public int getId() {
                return id;
            }

            public boolean isFree() {
                return free;
            }

            public List<?> getContent() {
                return content;
            }

            public List<?> getSubsections() {
                return subsections;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setFree(boolean free) {
                this.free = free;
            }

            public void setContent(List<?> content) {
                this.content = content;
            }

            public void setSubsections(List<?> subsections) {
                this.subsections = subsections;
            }
        }
    }
}
