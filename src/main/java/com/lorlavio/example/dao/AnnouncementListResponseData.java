/*
 * Models an announcement list reply for Gson: a code, a status, a long ts value and the
 * announcements. Each announcement keeps its id from _id, its text, its creation time as a string,
 * and a teacher read from teacher_id as a nested object with a name and a profile image path. The
 * select flag holds row selection in the data itself; the list adapter's checkboxes set it.
 */
package com.lorlavio.example.dao;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class AnnouncementListResponseData {

    private int code;
    private String status;
    private long ts;
    private ArrayList<Announcement> announcements;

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

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public ArrayList<Announcement> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(ArrayList<Announcement> announcements) {
        this.announcements = announcements;
    }

    public static class Announcement {

        @SerializedName("_id")
        private String id;
        private String announcement;
        @SerializedName("teacher_id")
        private TeacherIdBean teacherId;
        /**
         * Kept as the raw string; the list adapter parses it as a UTC timestamp with milliseconds
         * and a literal Z.
         */
        private String created_at;
        /**
         * This is false after parsing unless the reply carries a select key, and it is toggled
         * from the list's checkboxes.
         */
        private boolean select;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAnnouncement() {
            return announcement;
        }

        public void setAnnouncement(String announcement) {
            this.announcement = announcement;
        }

        public TeacherIdBean getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(TeacherIdBean teacherId) {
            this.teacherId = teacherId;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * Only a name and a profile image path; the adapter puts its base URL in front of the
         * path.
         */
        public static class TeacherIdBean {

            private String name;
            private String profileimage;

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
