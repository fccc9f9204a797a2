/*
 * Records one test attempt: its id, marks scored and total marks as floats, a creation time as a
 * string, and a nested test reference. That reference carries the test name and its batch name.
 * The chain runs from TestResults to TestIdBean to BatchIdBean, and any level may be null.
 */
package com.lorlavio.example.student.dao.userProfile.testresults;

public class TestResults {

    private String _id;
    private float marks_scored;
    /**
     * This reads 0.0 when absent, so any ratio of marks_scored to it needs a zero check first.
     */
    private float total_marks;
    private String created_at;
    private TestIdBean test_id;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public float getMarks_scored() {
        return marks_scored;
    }

    public void setMarks_scored(float marks_scored) {
        this.marks_scored = marks_scored;
    }

    public float getTotal_marks() {
        return total_marks;
    }

    public void setTotal_marks(float total_marks) {
        this.total_marks = total_marks;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public TestIdBean getTest_id() {
        return test_id;
    }

    public void setTest_id(TestIdBean test_id) {
        this.test_id = test_id;
    }

    public static class TestIdBean {

        private String name;
        private BatchIdBean batch_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public BatchIdBean getBatch_id() {
            return batch_id;
        }

        public void setBatch_id(BatchIdBean batch_id) {
            this.batch_id = batch_id;
        }
    }

    /**
     * This is a separate type from Payment.BatchIdBean, even though both hold only a name, so the
     * two can't be used in each other's place.
     */
    public static class BatchIdBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
