/*
 * Models a response with a numeric code, a status string and three lists of batch entries grouped
 * as today, tomorrow and yesterday. Each entry carries an id, name, picture, an optional time and
 * a nested teacher reference. Tomorrow and Yesterday reuse that shape by extending Today, so Gson
 * fills the same inherited fields for all three lists. Gson maps the underscore keys _id and
 * teacher_id onto the camel-case fields; the other keys match the field names.
 */
package com.lorlavio.example.dao;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class BatchesResponseData {

    /**
     * An int, so it reads 0 when never set; a real 0 and a missing code look the same.
     */
    private int code;
    private String status;
    /**
     * Each of the three lists stays null when it is never set, so callers must check before
     * iterating rather than expecting an empty list.
     */
    private ArrayList<Today> today;
    private ArrayList<Tomorrow> tomorrow;
    private ArrayList<Yesterday> yesterday;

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

    public ArrayList<Today> getToday() {
        return today;
    }

    public void setToday(ArrayList<Today> today) {
        this.today = today;
    }

    public ArrayList<Tomorrow> getTomorrow() {
        return tomorrow;
    }

    public void setTomorrow(ArrayList<Tomorrow> tomorrow) {
        this.tomorrow = tomorrow;
    }

    public ArrayList<Yesterday> getYesterday() {
        return yesterday;
    }

    public void setYesterday(ArrayList<Yesterday> yesterday) {
        this.yesterday = yesterday;
    }

    public static class Today {

        @SerializedName("_id")
        private String id;
        private String name;
        private String picture;
        /**
         * Boxed Integer, so a missing time stays null; unboxing it into an int then throws
         * NullPointerException.
         */
        private Integer time;
        @SerializedName("teacher_id")
        private TeacherIdBean teacherId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public Integer getTime() {
            return time;
        }

        public void setTime(Integer time) {
            this.time = time;
        }

        public TeacherIdBean getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(TeacherIdBean teacherId) {
            this.teacherId = teacherId;
        }
    }

    /**
     * Adds nothing to Today; the separate type only gives the tomorrow list its own declared
     * element type, and Yesterday does the same below.
     */
    public static class Tomorrow extends Today {
    }

    public static class Yesterday extends Today {
    }

    public static class TeacherIdBean {

        @SerializedName("_id")
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Same shape as TeacherIdBean: _id mapped onto id, plus a name.
     */
    public static class Teachers {

        @SerializedName("_id")
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
