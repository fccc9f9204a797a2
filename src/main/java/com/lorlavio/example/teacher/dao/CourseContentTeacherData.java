/*
 * Models one course and its content tree as mutable data. An outer result holds a code, a status
 * and a CourseBean, which holds sections. Each section holds its own content items and a list of
 * subsections, and each subsection holds its own content items. Any content item can point at a
 * material record and a test record. Subsection content uses a separate set of classes whose names
 * end in X; they mirror the section-level ones but add a name and a first flag on the item. Every
 * accessor reads or assigns a field directly, so nothing here fills, checks or links any part of
 * the tree.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class CourseContentTeacherData {

    /**
     * No method here relates code to status, or either of them to whether course is set.
     */
    private int code;
    private String status;
    /**
     * Stays null until setCourse is called. Every list and nested object in this tree also starts
     * as null, so code walking it has to check each level.
     */
    private CourseBean course;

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

    public CourseBean getCourse() {
        return course;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    /**
     * Static nested, so it can be built on its own; the same holds for every nested class in this
     * file.
     */
    public static class CourseBean {

        private String _id;
        private String name;
        /**
         * The list keeps whatever order it was given. Nothing here sorts it or rejects sections
         * with duplicate _id values.
         */
        private List<SectionsBean> sections;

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

        public List<SectionsBean> getSections() {
            return sections;
        }

        public void setSections(List<SectionsBean> sections) {
            this.sections = sections;
        }

        /**
         * A section carries content at two depths: items directly in content, and items inside
         * each entry of subsections. Code that wants every item of a section has to walk both
         * lists.
         */
        public static class SectionsBean {

            private String _id;
            private String name;
            /**
             * Defaults to false and changes only through setFree.
             */
            private boolean free;
            private List<ContentBean> content;
            private List<SubsectionsBean> subsections;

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

            public boolean isFree() {
                return free;
            }

            public void setFree(boolean free) {
                this.free = free;
            }

            public List<ContentBean> getContent() {
                return content;
            }

            public void setContent(List<ContentBean> content) {
                this.content = content;
            }

            public List<SubsectionsBean> getSubsections() {
                return subsections;
            }

            public void setSubsections(List<SubsectionsBean> subsections) {
                this.subsections = subsections;
            }

            /**
             * A content item has a type string plus two references, material_id and test_id.
             * Nothing here ties the type value to which reference is filled, so either, both or
             * neither may be non-null.
             */
            public static class ContentBean {

                private String _id;
                private String type;
                /**
                 * Despite the _id suffix, this holds a whole MaterialIdBean object, not an id
                 * string; the same applies to test_id.
                 */
                private MaterialIdBean material_id;
                private TestIdBean test_id;

                public String get_id() {
                    return _id;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public MaterialIdBean getMaterial_id() {
                    return material_id;
                }

                public void setMaterial_id(MaterialIdBean material_id) {
                    this.material_id = material_id;
                }

                public TestIdBean getTest_id() {
                    return test_id;
                }

                public void setTest_id(TestIdBean test_id) {
                    this.test_id = test_id;
                }

                public static class MaterialIdBean {

                    private String _id;
                    private String name;
                    private String link;
                    /**
                     * This type is an int, unlike the String type on the content item that holds
                     * it.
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

                public static class TestIdBean {

                    private String _id;
                    private String name;
                    private int type;
                    /**
                     * A bare int with no unit or range check in this class.
                     */
                    private int total_time;
                    /**
                     * Held as plain strings; this class does not turn them into question objects.
                     */
                    private List<String> questions;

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

                    public int getType() {
                        return type;
                    }

                    public void setType(int type) {
                        this.type = type;
                    }

                    public int getTotal_time() {
                        return total_time;
                    }

                    public void setTotal_time(int total_time) {
                        this.total_time = total_time;
                    }

                    public List<String> getQuestions() {
                        return questions;
                    }

                    public void setQuestions(List<String> questions) {
                        this.questions = questions;
                    }
                }
            }

            /**
             * Has no free flag, unlike SectionsBean, and its items use ContentBeanX rather than
             * ContentBean.
             */
            public static class SubsectionsBean {

                private String _id;
                private String name;
                private List<ContentBeanX> content;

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

                public List<ContentBeanX> getContent() {
                    return content;
                }

                public void setContent(List<ContentBeanX> content) {
                    this.content = content;
                }

                /**
                 * Same shape as ContentBean plus name and first. Because the types differ, a
                 * ContentBean and a ContentBeanX cannot share a typed list or stand in for each
                 * other without copying field by field.
                 */
                public static class ContentBeanX {

                    private String _id;
                    private String type;
                    private String name;
                    /**
                     * Defaults to false and is set only through setFirst. Nothing here keeps it
                     * true on just one item of a list.
                     */
                    private boolean first;
                    private MaterialIdBeanX material_id;
                    private TestIdBeanX test_id;

                    public String get_id() {
                        return _id;
                    }

                    public void set_id(String _id) {
                        this._id = _id;
                    }

                    public String getType() {
                        return type;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public boolean isFirst() {
                        return first;
                    }

                    public void setFirst(boolean first) {
                        this.first = first;
                    }

                    public MaterialIdBeanX getMaterial_id() {
                        return material_id;
                    }

                    public void setMaterial_id(MaterialIdBeanX material_id) {
                        this.material_id = material_id;
                    }

                    public TestIdBeanX getTest_id() {
                        return test_id;
                    }

                    public void setTest_id(TestIdBeanX test_id) {
                        this.test_id = test_id;
                    }

                    /**
                     * Field for field the same as MaterialIdBean but a separate type, so a field
                     * added to one does not appear on the other.
                     */
                    public static class MaterialIdBeanX {

                        private String _id;
                        private String name;
                        private String link;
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

                    /**
                     * Mirrors TestIdBean as a separate type; a field added to either one does not
                     * carry over to the other.
                     */
                    public static class TestIdBeanX {

                        private String _id;
                        private String name;
                        private int type;
                        private int total_time;
                        private List<String> questions;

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

                        public int getType() {
                            return type;
                        }

                        public void setType(int type) {
                            this.type = type;
                        }

                        public int getTotal_time() {
                            return total_time;
                        }

                        public void setTotal_time(int total_time) {
                            this.total_time = total_time;
                        }

                        public List<String> getQuestions() {
                            return questions;
                        }

                        /**
                         * The list reference is stored as given, so the caller and this object
                         * share it.
                         */
                        public void setQuestions(List<String> questions) {
                            this.questions = questions;
                        }
                    }
                }
            }
        }
    }
}
