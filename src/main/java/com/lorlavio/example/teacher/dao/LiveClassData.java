/*
 * Holds one result made of an int code, a long ts and three lists: live holds liveBean, scheduled
 * holds ScheduledBean and streamed holds streamedBean. Every class here is a mutable bean with
 * private fields and plain getters and setters, and none of them validates, copies or converts
 * what it is given. Each of the three element types nests its own TimeBean and TeacherIdBean, so
 * these six nested classes are separate types even where their fields match, and one cannot be
 * passed where another is expected. All classes implement Serializable, so a whole LiveClassData
 * graph can be written out as long as the List objects set on it are serializable too.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and instances serialized before the change then fail to
 * read back. The same holds for every nested class below.
 */
public class LiveClassData implements Serializable{

    /**
     * Defaults to 0 until setCode runs. The class gives the value no meaning and checks no range.
     */
    private int code;
    /**
     * A bare long that reads as 0 when never set. Nothing in this class reads or converts it.
     */
    private long ts;
    /**
     * Each of the three lists stays null until its setter is called, so callers must check for
     * null as well as for an empty list.
     */
    private List<liveBean> live;
    private List<ScheduledBean> scheduled;
    /**
     * getStreamed, like the other two list getters, returns this same reference. Adding to or
     * clearing the returned list changes what this object holds.
     */
    private List<streamedBean> streamed;

    public int getCode() {
        return code;
    }

    public List<liveBean> getLive() {
        return live;
    }

    public List<ScheduledBean> getScheduled() {
        return scheduled;
    }

    public List<streamedBean> getStreamed() {
        return streamed;
    }

    public long getTs() {
        return ts;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Stores the caller's list without copying it, so later changes the caller makes to that list
     * show through getLive.
     */
    public void setLive(List<liveBean> live) {
        this.live = live;
    }

    public void setScheduled(List<ScheduledBean> scheduled) {
        this.scheduled = scheduled;
    }

    public void setStreamed(List<streamedBean> streamed) {
        this.streamed = streamed;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    /**
     * Element type of the streamed list. Compared with ScheduledBean it lacks the notify, smtp_key
     * and free fields, and its TimeBean has no start_time.
     */
    public static class streamedBean implements Serializable{

        private String institute_id;
        private String name;
        /**
         * Kept as raw text. Nothing here parses it or checks its format, so any date handling
         * falls to the caller.
         */
        private String created_at;
        /**
         * An int with no set of allowed values defined here. It reads as 0 when never set.
         */
        private int type;
        private String yt_videoid;
        private int __v;
        private String _id;
        private String batch_id;
        /**
         * Starts false through the initializer, which is also what a primitive boolean would
         * default to. setSelect is the only method here that changes it.
         */
        private boolean select=false;
        /**
         * A primitive boolean, so isShow_later returns false both when the value was never set and
         * when it was set to false.
         */
        private boolean show_later;
        /**
         * Null until setTime is called. On a fresh instance, getTime().isStarted() throws
         * NullPointerException.
         */
        private TimeBean time;
        /**
         * Holds a whole TeacherIdBean object carrying both _id and name, not a plain id string.
         */
        private TeacherIdBean teacher_id;

        private String thumbnail;

        public String getBatch_id() {
            return batch_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public String getName() {
            return name;
        }

        public TeacherIdBean getTeacher_id() {
            return teacher_id;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public TimeBean getTime() {
            return time;
        }

        public int getType() {
            return type;
        }

        public String getYt_videoid() {
            return yt_videoid;
        }

        public int get__v() {
            return __v;
        }

        public String get_id() {
            return _id;
        }

        /**
         * The isSelect/setSelect pair gives bean tools a boolean property named select.
         */
        public boolean isSelect() {
            return select;
        }

        public boolean isShow_later() {
            return show_later;
        }

        public void setBatch_id(String batch_id) {
            this.batch_id = batch_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setShow_later(boolean show_later) {
            this.show_later = show_later;
        }

        public void setTeacher_id(TeacherIdBean teacher_id) {
            this.teacher_id = teacher_id;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTime(TimeBean time) {
            this.time = time;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setYt_videoid(String yt_videoid) {
            this.yt_videoid = yt_videoid;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Holds three independent booleans plus a text time. Nothing ties them together, so
         * started and ended both true, or ended true while started is false, is stored without
         * complaint.
         */
        public static class TimeBean implements Serializable{

            /**
             * Raw text like created_at. It is not parsed here and not compared with the three
             * flags.
             */
            private String scheduled_time;
            private boolean scheduled;
            private boolean started;
            private boolean ended;

            public String getScheduled_time() {
                return scheduled_time;
            }

            public boolean isEnded() {
                return ended;
            }

            public boolean isScheduled() {
                return scheduled;
            }

            public boolean isStarted() {
                return started;
            }

            public void setEnded(boolean ended) {
                this.ended = ended;
            }

            public void setScheduled(boolean scheduled) {
                this.scheduled = scheduled;
            }

            public void setScheduled_time(String scheduled_time) {
                this.scheduled_time = scheduled_time;
            }

            public void setStarted(boolean started) {
                this.started = started;
            }
        }

        /**
         * Has the same two fields as liveBean.TeacherIdBean and ScheduledBean.TeacherIdBean but is
         * a distinct class. Moving a teacher between them means copying _id and name by hand.
         */
        public static class TeacherIdBean implements Serializable{

            private String _id;
            private String name;

            public String getName() {
                return name;
            }

            public String get_id() {
                return _id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }
    }

    /**
     * Element type of the live list. It has no type, batch_id or select field, unlike
     * streamedBean, so code that handles both kinds cannot read those values from a live entry.
     */
    public static class liveBean implements Serializable {

        private boolean show_later;
        /**
         * Null until setTime is called. Its type is liveBean.TimeBean, not the streamedBean one,
         * even though the fields are the same.
         */
        private TimeBean time;
        private TeacherIdBean teacher_id;
        private String institute_id;
        private String thumbnail;
        private String name;
        private String created_at;
        private String yt_videoid;
        private int __v;
        private String _id;

        public String getCreated_at() {
            return created_at;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public String getName() {
            return name;
        }

        public TeacherIdBean getTeacher_id() {
            return teacher_id;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public TimeBean getTime() {
            return time;
        }

        public String getYt_videoid() {
            return yt_videoid;
        }

        public int get__v() {
            return __v;
        }

        public String get_id() {
            return _id;
        }

        /**
         * Returns false both for an explicit false and for a value that was never set.
         */
        public boolean isShow_later() {
            return show_later;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShow_later(boolean show_later) {
            this.show_later = show_later;
        }

        public void setTeacher_id(TeacherIdBean teacher_id) {
            this.teacher_id = teacher_id;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTime(TimeBean time) {
            this.time = time;
        }

        public void setYt_videoid(String yt_videoid) {
            this.yt_videoid = yt_videoid;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Has the same four fields as streamedBean.TimeBean but is a different class, so values
         * must be copied field by field to move between them.
         */
        public static class TimeBean implements Serializable {

            private String scheduled_time;
            private boolean scheduled;
            private boolean started;
            private boolean ended;

            public String getScheduled_time() {
                return scheduled_time;
            }

            public boolean isEnded() {
                return ended;
            }

            public boolean isScheduled() {
                return scheduled;
            }

            public boolean isStarted() {
                return started;
            }

            public void setEnded(boolean ended) {
                this.ended = ended;
            }

            public void setScheduled(boolean scheduled) {
                this.scheduled = scheduled;
            }

            public void setScheduled_time(String scheduled_time) {
                this.scheduled_time = scheduled_time;
            }

            public void setStarted(boolean started) {
                this.started = started;
            }
        }

        public static class TeacherIdBean implements Serializable {

            private String _id;
            private String name;

            public String getName() {
                return name;
            }

            public String get_id() {
                return _id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }
    }

    /**
     * Element type of the scheduled list and the widest of the three kinds. It adds notify,
     * smtp_key and free to the fields that streamedBean has.
     */
    public static class ScheduledBean implements Serializable {

        private boolean show_later;
        private TimeBean time;
        /**
         * A primitive boolean, so it reads false both when set false and when never set.
         */
        private boolean notify;
        private TeacherIdBean teacher_id;
        private String batch_id;
        private String institute_id;
        private String thumbnail;
        private String name;
        private String created_at;
        private String yt_videoid;
        /**
         * Stored and returned exactly as given. No code here reads or checks it.
         */
        private String smtp_key;
        private int type;
        private int __v;
        private String _id;
        /**
         * Defaults to false, so an instance built without calling setFree reads as not free.
         */
        private boolean free;

        public String getBatch_id() {
            return batch_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public String getName() {
            return name;
        }

        public String getSmtp_key() {
            return smtp_key;
        }

        public TeacherIdBean getTeacher_id() {
            return teacher_id;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public TimeBean getTime() {
            return time;
        }

        public int getType() {
            return type;
        }

        public String getYt_videoid() {
            return yt_videoid;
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

        public boolean isNotify() {
            return notify;
        }

        /**
         * Reads select, which is declared further down after the getters. Java lets a method body
         * use a field declared later in the class, so this order has no effect.
         */
        public boolean isSelect() {
            return select;
        }

        public boolean isShow_later() {
            return show_later;
        }

        /**
         * Unlike streamedBean.select it has no initializer. As a primitive boolean it still starts
         * false.
         */
        private boolean select;

        public void setBatch_id(String batch_id) {
            this.batch_id = batch_id;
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

        public void setName(String name) {
            this.name = name;
        }

        public void setNotify(boolean notify) {
            this.notify = notify;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setShow_later(boolean show_later) {
            this.show_later = show_later;
        }

        public void setSmtp_key(String smtp_key) {
            this.smtp_key = smtp_key;
        }

        public void setTeacher_id(TeacherIdBean teacher_id) {
            this.teacher_id = teacher_id;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTime(TimeBean time) {
            this.time = time;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setYt_videoid(String yt_videoid) {
            this.yt_videoid = yt_videoid;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * The only TimeBean in this file with start_time, which sits next to scheduled_time. Both
         * are raw text, and neither is compared with the other or with the flags.
         */
        public static class TimeBean implements Serializable {

            private String scheduled_time;
            private String start_time;
            private boolean started;
            private boolean scheduled;
            private boolean ended;

            public String getScheduled_time() {
                return scheduled_time;
            }

            public String getStart_time() {
                return start_time;
            }

            public boolean isEnded() {
                return ended;
            }

            public boolean isScheduled() {
                return scheduled;
            }

            public boolean isStarted() {
                return started;
            }

            public void setEnded(boolean ended) {
                this.ended = ended;
            }

            public void setScheduled(boolean scheduled) {
                this.scheduled = scheduled;
            }

            public void setScheduled_time(String scheduled_time) {
                this.scheduled_time = scheduled_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public void setStarted(boolean started) {
                this.started = started;
            }
        }

        /**
         * A separate type from the other two TeacherIdBean classes despite having the same _id and
         * name fields.
         */
        public static class TeacherIdBean implements Serializable {

            private String _id;
            private String name;

            public String getName() {
                return name;
            }

            public String get_id() {
                return _id;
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
