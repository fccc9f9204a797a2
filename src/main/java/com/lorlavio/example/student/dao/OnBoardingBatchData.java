package com.lorlavio.example.student.dao;

import java.util.List;

/**
 * Holds onboarding choices from a response: code, status, a list of private batches and a list of
 * offered courses. Both list types carry only an _id and a name. Either list may be null when the
 * response leaves it out.
 */
public class OnBoardingBatchData {
    private int code;
    private String status;
    /**
     * Stays null, not empty, when absent, so callers must check before iterating.
     */
    private List<PrivateBatchesBean> private_batches;
    private List<CourseOfferedBean> courses_offered;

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

    public List<PrivateBatchesBean> getPrivate_batches() {
        return private_batches;
    }

    public void setPrivate_batches(List<PrivateBatchesBean> private_batches) {
        this.private_batches = private_batches;
    }

    public List<CourseOfferedBean> getCourses_offered() {
        return courses_offered;
    }

    public void setCourses_offered(List<CourseOfferedBean> courses_offered) {
        this.courses_offered = courses_offered;
    }

    /**
     * The _id identifies the batch, and the name is for display.
     */
    public static class PrivateBatchesBean {
        private String _id;
        private String name;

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
    }

    /**
     * Same shape as PrivateBatchesBean, kept as a separate type so the two lists cannot be mixed
     * up.
     */
    public static class CourseOfferedBean {
        private String _id;
        private String name;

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
    }
}
