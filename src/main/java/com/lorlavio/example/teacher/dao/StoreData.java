/*
 * Describes a list of courses with an int code and a String status. Each course bundles scalar
 * details, a cost, an intro video, its teacher, its sections and its lessons, and each lesson
 * holds video, test and material holders. The outer class and every nested class implement
 * Serializable, so a whole StoreData graph can go through Java object serialization, provided the
 * lists placed in it and their elements are serializable too. No class declares serialVersionUID,
 * so the JVM derives one from each class's shape; adding, removing or retyping a field changes it
 * and earlier serialized forms stop deserializing. All state is plain and mutable, with
 * default-valued fields and no validation.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

public class StoreData implements Serializable {

    private int code;
    private String status;
    /**
     * The declared List type is not itself Serializable, so the list set here must be a
     * serializable implementation at runtime; a null list serializes without error.
     */
    private List<CoursesBean> courses;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the stored reference itself, so a caller that changes the list changes this object's
     * state.
     */
    public List<CoursesBean> getCourses() {
        return courses;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCourses(List<CoursesBean> courses) {
        this.courses = courses;
    }

    /**
     * Each field is independent and nothing derives one from another; for example, the CostBean is
     * returned as set and no final price is computed.
     */
    public static class CoursesBean implements Serializable  {

        /**
         * An int status here, unlike the String status of the outer class; the two default
         * separately to 0 and null.
         */
        private int status;
        private boolean published;
        private CostBean cost;
        private String _id;
        private String institute_id;
        private String name;
        private String description;
        private String language;
        private String skill_level;
        private IntroVideoBean intro_video;
        private String duration;
        private String created_at;
        private String type;
        private TeacherIdBean teacher_id;
        private String picture;
        /**
         * Exposed as get__v and set__v, so the bean property name keeps both leading underscores.
         */
        private int __v;
        /**
         * sections and lessons are separate lists; LessonsBean.section_id has the same int type as
         * SectionsBean.id rather than the String _id, and nothing here checks that every
         * section_id matches a section.
         */
        private List<SectionsBean> sections;
        /**
         * The element type is a wildcard, so callers get Object elements and must cast, setReviews
         * accepts any List, and serialization needs those elements to be Serializable.
         */
        private List<?> reviews;
        private List<LessonsBean> lessons;

        public int getStatus() {
            return status;
        }

        public boolean isPublished() {
            return published;
        }

        public CostBean getCost() {
            return cost;
        }

        public String get_id() {
            return _id;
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

        public String getSkill_level() {
            return skill_level;
        }

        public IntroVideoBean getIntro_video() {
            return intro_video;
        }

        public String getDuration() {
            return duration;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getType() {
            return type;
        }

        public TeacherIdBean getTeacher_id() {
            return teacher_id;
        }

        public String getPicture() {
            return picture;
        }

        public int get__v() {
            return __v;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public List<?> getReviews() {
            return reviews;
        }

        public List<LessonsBean> getLessons() {
            return lessons;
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

        public void set_id(String _id) {
            this._id = _id;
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

        public void setSkill_level(String skill_level) {
            this.skill_level = skill_level;
        }

        public void setIntro_video(IntroVideoBean intro_video) {
            this.intro_video = intro_video;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTeacher_id(TeacherIdBean teacher_id) {
            this.teacher_id = teacher_id;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void setSections(List<SectionsBean> sections) {
            this.sections = sections;
        }

        public void setReviews(List<?> reviews) {
            this.reviews = reviews;
        }

        public void setLessons(List<LessonsBean> lessons) {
            this.lessons = lessons;
        }

        /**
         * base and discount are ints, unlike the float CostBean in StoreDetailsTeacherData, so
         * fractional amounts cannot be held here; this class does not compute how discount relates
         * to base.
         */
        public static class CostBean implements Serializable  {

            private int discount;
            private int base;

            public int getDiscount() {
                return discount;
            }

            public int getBase() {
                return base;
            }

            public void setDiscount(int discount) {
                this.discount = discount;
            }

            public void setBase(int base) {
                this.base = base;
            }
        }

        /**
         * Has the same two fields as LessonsBean.VideoBean but is a separate type; enabled
         * defaults to false and link to null, and nothing requires a link when enabled is true.
         */
        public static class IntroVideoBean implements Serializable  {

            private boolean enabled;
            private String link;

            public boolean isEnabled() {
                return enabled;
            }

            public String getLink() {
                return link;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public void setLink(String link) {
                this.link = link;
            }
        }

        /**
         * Holds the teacher as an object with name, profileimage and _id, whereas
         * StoreDetailsTeacherData.CourseBean holds teacher_id as a plain String.
         */
        public static class TeacherIdBean implements Serializable  {

            private String name;
            private String profileimage;
            private String _id;

            public String getName() {
                return name;
            }

            public String getProfileimage() {
                return profileimage;
            }

            public String get_id() {
                return _id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setProfileimage(String profileimage) {
                this.profileimage = profileimage;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }

        /**
         * Keeps two identifiers side by side, a String _id and an int id, and neither is derived
         * from the other.
         */
        public static class SectionsBean implements Serializable  {

            private String name;
            private String _id;
            private int id;

            public String getName() {
                return name;
            }

            public String get_id() {
                return _id;
            }

            public int getId() {
                return id;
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
        }

        /**
         * One lesson: three content holders (video, test, material), each of which may be null and
         * each with its own enabled flag, plus text fields and the identifiers id and section_id.
         */
        public static class LessonsBean implements Serializable  {

            private VideoBean video;
            private TestBean test;
            private MaterialBean material;
            private String description;
            private String name;
            private String _id;
            private int id;
            /**
             * A plain int defaulting to 0, so an unset section_id cannot be told apart from one
             * explicitly set to 0.
             */
            private int section_id;

            public VideoBean getVideo() {
                return video;
            }

            public TestBean getTest() {
                return test;
            }

            public MaterialBean getMaterial() {
                return material;
            }

            public String getDescription() {
                return description;
            }

            public String getName() {
                return name;
            }

            public String get_id() {
                return _id;
            }

            public int getId() {
                return id;
            }

            public int getSection_id() {
                return section_id;
            }

            public void setVideo(VideoBean video) {
                this.video = video;
            }

            public void setTest(TestBean test) {
                this.test = test;
            }

            public void setMaterial(MaterialBean material) {
                this.material = material;
            }

            public void setDescription(String description) {
                this.description = description;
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

            public void setSection_id(int section_id) {
                this.section_id = section_id;
            }

            public static class VideoBean implements Serializable  {

                private boolean enabled;
                private String link;

                public boolean isEnabled() {
                    return enabled;
                }

                public String getLink() {
                    return link;
                }

                public void setEnabled(boolean enabled) {
                    this.enabled = enabled;
                }

                public void setLink(String link) {
                    this.link = link;
                }
            }

            /**
             * ids is a wildcard List, so element types are unchecked; enabled and ids are
             * independent, so a disabled test can still carry ids.
             */
            public static class TestBean implements Serializable  {

                private boolean enabled;
                private List<?> ids;

                public boolean isEnabled() {
                    return enabled;
                }

                public List<?> getIds() {
                    return ids;
                }

                public void setEnabled(boolean enabled) {
                    this.enabled = enabled;
                }

                public void setIds(List<?> ids) {
                    this.ids = ids;
                }
            }

            /**
             * Same layout as TestBean with links in place of ids; the list must hold serializable
             * elements for the graph to serialize.
             */
            public static class MaterialBean implements Serializable  {

                private boolean enabled;
                private List<?> links;

                public boolean isEnabled() {
                    return enabled;
                }

                public List<?> getLinks() {
                    return links;
                }

                public void setEnabled(boolean enabled) {
                    this.enabled = enabled;
                }

                public void setLinks(List<?> links) {
                    this.links = links;
                }
            }
        }
    }
}
