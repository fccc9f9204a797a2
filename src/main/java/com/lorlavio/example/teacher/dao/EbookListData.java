/*
 * Holds an ebook listing as mutable data: a code and a status plus one EbooksBean. That bean
 * groups SubjectsBean entries, each with a name and a list of EbookBean items carrying an id, a
 * name and a link. Accessors read or assign fields directly with no checks.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Only the nested classes implement Serializable. Being static, they hold no hidden reference to
 * this outer object, so an EbooksBean can be serialized on its own while this wrapper cannot.
 */
public class EbookListData {

    private int code;
    private String status;
    private EbooksBean ebooks;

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

    public EbooksBean getEbooks() {
        return ebooks;
    }

    public void setEbooks(EbooksBean ebooks) {
        this.ebooks = ebooks;
    }

    /**
     * No serialVersionUID is declared, so Java derives one from each class's structure. Adding or
     * renaming a field therefore changes which serialized forms these classes accept.
     */
    public static class EbooksBean implements Serializable {

        private String _id;
        private List<SubjectsBean> subjects;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public List<SubjectsBean> getSubjects() {
            return subjects;
        }

        public void setSubjects(List<SubjectsBean> subjects) {
            this.subjects = subjects;
        }

        public static class SubjectsBean implements Serializable {

            private String _id;
            private String name;
            /**
             * Serializing a subject also serializes this list, which works only if the runtime
             * list type is itself serializable.
             */
            private List<EbookBean> ebooks;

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

            public List<EbookBean> getEbooks() {
                return ebooks;
            }

            public void setEbooks(List<EbookBean> ebooks) {
                this.ebooks = ebooks;
            }

            public static class EbookBean implements Serializable {

                private String _id;
                private String name;
                private String link;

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
            }
        }
    }
}
