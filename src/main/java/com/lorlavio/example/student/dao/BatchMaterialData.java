/*
 * Holds a batch material response: a status string, an integer code, one material category record
 * and a list of material records. The category record breaks a batch down into subjects, each
 * subject into named categories, and each category into a plain list of strings. Each material
 * record carries its own chapter, subject name, link, type, flags and timestamps. Every class is a
 * plain holder with a getter and setter per field, and no logic here links the category tree to
 * the material list.
 */
package com.lorlavio.example.student.dao;

import java.util.List;

public class BatchMaterialData {
    /**
     * The top-level status is a String, while each material's status below is an int.
     */
    private String status;
    /**
     * A primitive, so it reads 0 when never set.
     */
    private int code;
    /**
     * Null until set; readers walking down through subjects and categories must check each level.
     */
    private MaterialCatBean material_cat;
    private List<MaterialsBean> materials;

    public int getCode() {
        return code;
    }

    public MaterialCatBean getMaterial_cat() {
        return material_cat;
    }

    public List<MaterialsBean> getMaterials() {
        return materials;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMaterial_cat(MaterialCatBean material_cat) {
        this.material_cat = material_cat;
    }

    public void setMaterials(List<MaterialsBean> materials) {
        this.materials = materials;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Identifies the batch and institute that the subject tree belongs to, alongside its own _id
     * and __v.
     */
    public static class MaterialCatBean {
        private String _id;
        private String batch_id;
        private String institute_id;
        private int __v;
        /**
         * Subjects in the order given, each holding its own list of categories.
         */
        private List<SubjectsBean> subjects;

        public String getBatch_id() {
            return batch_id;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public List<SubjectsBean> getSubjects() {
            return subjects;
        }

        public int get__v() {
            return __v;
        }

        public String get_id() {
            return _id;
        }

        public void setBatch_id(String batch_id) {
            this.batch_id = batch_id;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setSubjects(List<SubjectsBean> subjects) {
            this.subjects = subjects;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public static class SubjectsBean {
            private String _id;
            private String name;
            private List<CategoriesBean> categories;

            public List<CategoriesBean> getCategories() {
                return categories;
            }

            public String getName() {
                return name;
            }

            public String get_id() {
                return _id;
            }

            public void setCategories(List<CategoriesBean> categories) {
                this.categories = categories;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            /**
             * A named group inside a subject whose materials are only strings, not MaterialsBean
             * records.
             */
            public static class CategoriesBean {
                private String _id;
                private String name;
                private List<String> materials;

                /**
                 * Returns the list itself, so changes made by a caller are seen by this object.
                 */
                public List<String> getMaterials() {
                    return materials;
                }

                public String getName() {
                    return name;
                }

                public String get_id() {
                    return _id;
                }

                public void setMaterials(List<String> materials) {
                    this.materials = materials;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }
            }
        }
    }

    /**
     * One material item with its own batch, institute and teacher ids, so it can be read without
     * the category tree.
     */
    public static class MaterialsBean {
        private String _id;
        private String chap_name;
        private String name;
        private String link;
        /**
         * Kept as a bare int, with no mapping to a kind in this class.
         */
        private int type;
        private String institute_id;
        private String batch_id;
        private String teacher_id;
        private String sub_name;
        /**
         * A primitive boolean, so it reads false unless set; isFree returns it as is.
         */
        private boolean free;
        /**
         * Kept as text; no date parsing happens in this class.
         */
        private String created_at;
        /**
         * A primitive int status, unlike the outer String status.
         */
        private int status;
        private int __v;

        public String getBatch_id() {
            return batch_id;
        }

        public String getChap_name() {
            return chap_name;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public String getLink() {
            return link;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public String getSub_name() {
            return sub_name;
        }

        public String getTeacher_id() {
            return teacher_id;
        }

        public int getType() {
            return type;
        }

        public int get__v() {
            return __v;
        }

        public String get_id() {
            return _id;
        }

        public boolean isFree() {
            return free;
        }

        /**
         * Setters store values as given with no checks, so empty or null ids pass through.
         */
        public void setBatch_id(String batch_id) {
            this.batch_id = batch_id;
        }

        public void setChap_name(String chap_name) {
            this.chap_name = chap_name;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setFree(boolean free) {
            this.free = free;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSub_name(String sub_name) {
            this.sub_name = sub_name;
        }

        public void setTeacher_id(String teacher_id) {
            this.teacher_id = teacher_id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }
}
