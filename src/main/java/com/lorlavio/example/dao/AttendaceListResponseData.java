/*
 * Models an attendance reply: a code and one attendance record. The record holds its id, an int
 * status, who took the attendance, one teacher entry and a list of student entries. Teacher and
 * student entries have the same shape, a present flag plus an IdBean with id, name and profile
 * image path. All members are plain getter and setter pairs with no logic.
 */
package com.lorlavio.example.dao;

import java.util.List;

public class AttendaceListResponseData {

    private int code;
    private AttendanceBean attendance;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AttendanceBean getAttendance() {
        return attendance;
    }

    public void setAttendance(AttendanceBean attendance) {
        this.attendance = attendance;
    }

    public static class AttendanceBean {

        private String _id;
        /**
         * This is a primitive, so it reads as 0 when it is never set.
         */
        private int status;
        private TakenByBean taken_by;
        /**
         * There is a single teacher entry here, while students is a list; both use a present flag
         * with an IdBean.
         */
        private TeacherBean teacher;
        /**
         * This can be null when never set, so any code that walks the list must check for null
         * first.
         */
        private List<StudentsBean> students;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public TakenByBean getTaken_by() {
            return taken_by;
        }

        public void setTaken_by(TakenByBean taken_by) {
            this.taken_by = taken_by;
        }

        public TeacherBean getTeacher() {
            return teacher;
        }

        public void setTeacher(TeacherBean teacher) {
            this.teacher = teacher;
        }

        public List<StudentsBean> getStudents() {
            return students;
        }

        public void setStudents(List<StudentsBean> students) {
            this.students = students;
        }

        /**
         * Carries only the name of whoever took the attendance.
         */
        public static class TakenByBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Same fields as StudentsBean, but kept as a separate type.
         */
        public static class TeacherBean {

            private IdBean id;
            /**
             * Defaults to false, so an entry whose flag is never set counts as absent.
             */
            private boolean present;

            public IdBean getId() {
                return id;
            }

            public void setId(IdBean id) {
                this.id = id;
            }

            public boolean isPresent() {
                return present;
            }

            public void setPresent(boolean present) {
                this.present = present;
            }
        }

        public static class StudentsBean {

            private IdBean id;
            /**
             * Defaults to false, so a student whose flag is never set counts as absent.
             */
            private boolean present;

            public IdBean getId() {
                return id;
            }

            public void setId(IdBean id) {
                this.id = id;
            }

            public boolean isPresent() {
                return present;
            }

            public void setPresent(boolean present) {
                this.present = present;
            }
        }

        /**
         * Shared identity type for the teacher and for each student: an id, a display name and a
         * profile image path.
         */
        public static class IdBean {

            private String _id;
            private String name;
            private String profileimage;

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

            public String getProfileimage() {
                return profileimage;
            }

            public void setProfileimage(String profileimage) {
                this.profileimage = profileimage;
            }
        }
    }
}
