/*
 * Pairs an attendance count with a batch, both as nested beans that stay null until set.
 */
package com.lorlavio.example.student.dao.userProfile.attendance;

public class Data {

    private AttendanceBean attendance;
    private BatchBean batch;

    public AttendanceBean getAttendance() {
        return attendance;
    }

    public void setAttendance(AttendanceBean attendance) {
        this.attendance = attendance;
    }

    public BatchBean getBatch() {
        return batch;
    }

    public void setBatch(BatchBean batch) {
        this.batch = batch;
    }

    public static class AttendanceBean {

        /**
         * Both are ints, so a ratio taken as present / total truncates (18 / 20 gives 0) unless
         * one side is cast to double, and throws ArithmeticException when total is 0; nothing here
         * keeps present within total.
         */
        private int present;
        private int total;

        public int getPresent() {
            return present;
        }

        public void setPresent(int present) {
            this.present = present;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    public static class BatchBean {

        /**
         * The batch carries only two strings, name and teacher_name, and no id field.
         */
        private String name;
        private String teacher_name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public void setTeacher_name(String teacher_name) {
            this.teacher_name = teacher_name;
        }
    }
}
