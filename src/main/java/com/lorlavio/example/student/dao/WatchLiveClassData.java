/*
 * Holds one snapshot of class sessions sorted into three lists (live, streamed and scheduled),
 * along with an int code and a long ts. Each list element type has its own copies of the nested
 * TimeBean and TeacherIdBean types, so the three element types share field names but not types.
 * Every class is a plain getter/setter holder with no validation, no derived values and no equals
 * or hashCode, so two instances are equal only when they are the same object. All of them
 * implement Serializable, so a whole tree can be written with Java serialization as long as the
 * list objects placed in it are serializable too.
 */
package com.lorlavio.example.student.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Unset fields keep Java defaults: code and ts read 0 and the three lists read null, so callers
 * must null-check a list before iterating it instead of expecting an empty one.
 */
public class WatchLiveClassData implements Serializable {

    private int code;
    private long ts;
    /**
     * The list getters return the stored reference itself, so adding to or clearing a returned
     * list changes this object's contents.
     */
    private List<LiveBean> live;
    private List<StreamedBean> streamed;
    private List<ScheduledBean> scheduled;

    public int getCode() {  return code;  }

    public List<LiveBean> getLive() {  return live;  }

    public List<ScheduledBean> getScheduled() {  return scheduled;  }

    public List<StreamedBean> getStreamed() {  return streamed; }

    public long getTs() {
        return ts;
    }

    public void setCode(int code) {  this.code = code;  }

    public void setLive(List<LiveBean> live) { this.live = live;  }

    public void setScheduled(List<ScheduledBean> scheduled) {  this.scheduled = scheduled;  }

    public void setStreamed(List<StreamedBean> streamed) {  this.streamed = streamed;  }

    public void setTs(long ts) { this.ts = ts;     }

    /**
     * Element type of the live list. Its nested TimeBean and TeacherIdBean are separate from the
     * same-named types in StreamedBean and ScheduledBean, so a LiveBean.TimeBean cannot be passed
     * to StreamedBean.setTime, and a field change has to be repeated in every copy.
     */
    public static class LiveBean implements Serializable {

        private boolean notify;
        private boolean show_later;
        private boolean locked;
        /**
         * Null until setTime is called; this object is the only place the started, ended and
         * scheduled state of the entry is kept.
         */
        private TimeBean time;
        private String thumbnail;
        // Default video id, replaced by the value from the response
        private String yt_videoid = "S0Q4gqBUs7c";
        /**
         * Holds an object with both an id and a name, not a bare id string.
         */
        private TeacherIdBean teacher_id;
        private String institute_id;
        private String name;
        private String _id;
        private String created_at;
        private String dateDay;
        /**
         * Stays 0 unless set; nothing in these classes reads or changes it.
         */
        private int __v;

        public String getCreated_at() {  return created_at; }

        public String getDateDay() { return dateDay; }

        public String getInstitute_id() {  return institute_id;  }

        public String getName() {  return name;  }

        public TeacherIdBean getTeacher_id() {  return teacher_id;   }

        public String getThumbnail() {  return thumbnail;  }

        public TimeBean getTime() {  return time;   }

        public String getYt_videoid() { return yt_videoid;   }

        public int get__v() {  return __v;  }

        public String get_id() {  return _id;  }

        public boolean isLocked() {  return locked;  }

        public boolean isNotify() {  return notify;  }

        public boolean isShow_later() {  return show_later;  }

        public void setCreated_at(String created_at) { this.created_at = created_at; }

        public void setDateDay(String dateDay) {  this.dateDay = dateDay; }

        public void setInstitute_id(String institute_id) {  this.institute_id = institute_id;   }

        public void setLocked(boolean locked) { this.locked = locked;}

        public void setName(String name) { this.name = name;  }

        public void setNotify(boolean notify) {  this.notify = notify; }

        public void setShow_later(boolean show_later) {  this.show_later = show_later; }

        public void setTeacher_id(TeacherIdBean teacher_id) {  this.teacher_id = teacher_id; }

        public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail;  }

        public void setTime(TimeBean time) { this.time = time; }

        /**
         * Passing null overwrites the default id, and getYt_videoid then returns null with no
         * fallback to the default.
         */
        public void setYt_videoid(String yt_videoid) {  this.yt_videoid = yt_videoid;  }

        public void set__v(int __v) {  this.__v = __v; }

        public void set_id(String _id) { this._id = _id; }

        /**
         * Times are kept as raw strings with no parsing or format check. The three flags are
         * independent, so nothing stops ended from being true while started is false.
         */
        public static class TimeBean implements Serializable {

            private boolean started;
            private boolean ended;
            private String start_time;
            private String scheduled_time;
            private boolean scheduled;

            public String getScheduled_time() {  return scheduled_time;   }

            public String getStart_time() {  return start_time;   }

            public boolean isEnded() {  return ended;  }

            public boolean isScheduled() {   return scheduled;  }

            public boolean isStarted() { return started;   }

            public void setEnded(boolean ended) {    this.ended = ended; }

            public void setScheduled(boolean scheduled) {   this.scheduled = scheduled;    }

            public void setScheduled_time(String scheduled_time) {  this.scheduled_time = scheduled_time;  }

            public void setStart_time(String start_time) {  this.start_time = start_time; }

            public void setStarted(boolean started) {  this.started = started;     }
        }

        /**
         * Pairs the teacher's id with a name; both are null until set.
         */
        public static class TeacherIdBean implements Serializable {

            private String _id;
            private String name;

            public String getName() {   return name;  }

            public String get_id() {  return _id;  }

            public void setName(String name) {   this.name = name;  }

            public void set_id(String _id) {   this._id = _id;  }
        }
    }

    /**
     * Element type of the streamed list, with the same fields and defaults as LiveBean, including
     * the default video id; only the member order differs.
     */
    public static class StreamedBean  implements Serializable{

        private boolean notify;
        private boolean show_later;
        private boolean locked;
        private TimeBean time;
        private String thumbnail;
        private TeacherIdBean teacher_id;
        // Default video id, replaced by the value from the response
        private String yt_videoid = "S0Q4gqBUs7c";
        private String institute_id;
        private String _id;
        private String name;
        private String created_at;
        private String dateDay;
        private int __v;

        public String getCreated_at() {   return created_at;    }

        public String getDateDay() {   return dateDay;    }

        public String getInstitute_id() {   return institute_id;  }

        public String getName() {  return name;    }

        public TeacherIdBean getTeacher_id() {   return teacher_id;   }

        public String getThumbnail() {  return thumbnail;   }

        public TimeBean getTime() {    return time;    }

        public String getYt_videoid() {    return yt_videoid;    }

        public int get__v() { return __v;   }

        public String get_id() {  return _id;  }

        public boolean isLocked() {   return locked;   }

        public boolean isNotify() {   return notify;    }

        public boolean isShow_later() {   return show_later;    }

        public void setCreated_at(String created_at) {   this.created_at = created_at;  }

        public void setDateDay(String dateDay) {   this.dateDay = dateDay;   }

        public void setInstitute_id(String institute_id) {  this.institute_id = institute_id;  }

        public void setLocked(boolean locked) {   this.locked = locked;   }

        public void setName(String name) {  this.name = name;   }

        public void setNotify(boolean notify) {   this.notify = notify; }

        public void setShow_later(boolean show_later) {   this.show_later = show_later;   }

        public void setTeacher_id(TeacherIdBean teacher_id) {  this.teacher_id = teacher_id;   }

        public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail;  }

        public void setTime(TimeBean time) {  this.time = time;   }

        public void setYt_videoid(String yt_videoid) {   this.yt_videoid = yt_videoid;  }

        public void set__v(int __v) { this.__v = __v;   }

        public void set_id(String _id) {  this._id = _id;   }

        /**
         * Same members as LiveBean.TimeBean in a different order, which does not change how the
         * getters and setters behave.
         */
        public static class TimeBean implements Serializable {

            private String scheduled_time;
            private String start_time;
            private boolean ended;
            private boolean scheduled;
            private boolean started;

            public String getScheduled_time() {   return scheduled_time;   }

            public String getStart_time() {   return start_time;    }

            public boolean isEnded() {   return ended;    }

            public boolean isScheduled() {   return scheduled;    }

            public boolean isStarted() {   return started;    }

            public void setEnded(boolean ended) {  this.ended = ended;  }

            public void setScheduled(boolean scheduled) {   this.scheduled = scheduled;    }

            public void setScheduled_time(String scheduled_time) {  this.scheduled_time = scheduled_time;   }

            public void setStart_time(String start_time) {   this.start_time = start_time;    }

            public void setStarted(boolean started) {  this.started = started;   }
        }

        public static class TeacherIdBean implements Serializable{

            private String _id;
            private String name;

            public String getName() {   return name;   }

            public String get_id() {   return _id;    }

            public void setName(String name) {  this.name = name;    }

            public void set_id(String _id) {  this._id = _id;  }
        }
    }

    /**
     * Element type of the scheduled list: LiveBean's fields plus an int type, again with private
     * copies of TimeBean and TeacherIdBean.
     */
    public static class ScheduledBean implements Serializable {

        private boolean notify;
        private boolean show_later;
        private boolean locked;
        private TimeBean time;
        private String thumbnail;
        private TeacherIdBean teacher_id;
        // Default video id, replaced by the value from the response
        private String yt_videoid = "S0Q4gqBUs7c";
        private String institute_id;
        private String _id;
        /**
         * Plain int with no range checked here; it reads 0 when never set, so a stored 0 cannot be
         * told apart from a missing value.
         */
        private int type;
        private String name;
        private String created_at;
        private String dateDay;
        private int __v;

        public String getCreated_at() { return created_at;   }

        public String getDateDay() {  return dateDay;  }

        public String getInstitute_id() {  return institute_id;   }

        public String getName() {   return name;   }

        public TeacherIdBean getTeacher_id() {     return teacher_id;   }

        public String getThumbnail() {   return thumbnail;   }

        public TimeBean getTime() {  return time;   }

        public int getType() {  return type;  }

        public String getYt_videoid() { return yt_videoid; }

        public int get__v() {   return __v;  }

        public String get_id() {  return _id;  }

        public boolean isLocked() {  return locked;  }

        public boolean isNotify() { return notify;  }

        public boolean isShow_later() {  return show_later;   }

        public void setCreated_at(String created_at) {  this.created_at = created_at;   }

        public void setDateDay(String dateDay) {  this.dateDay = dateDay;    }

        public void setInstitute_id(String institute_id) {   this.institute_id = institute_id;     }

        public void setLocked(boolean locked) {    this.locked = locked;      }

        public void setName(String name) {   this.name = name;     }

        public void setNotify(boolean notify) {   this.notify = notify;     }

        public void setShow_later(boolean show_later) {   this.show_later = show_later;    }

        public void setTeacher_id(TeacherIdBean teacher_id) {  this.teacher_id = teacher_id;      }

        public void setThumbnail(String thumbnail) {   this.thumbnail = thumbnail;    }

        public void setTime(TimeBean time) {   this.time = time;    }

        public void setType(int type) {   this.type = type;   }

        public void setYt_videoid(String yt_videoid) {    this.yt_videoid = yt_videoid;   }

        public void set__v(int __v) {    this.__v = __v;     }

        public void set_id(String _id) {     this._id = _id;   }

        /**
         * Third copy of the time holder; keep it in step with the other two when fields change.
         */
        public static class TimeBean implements Serializable {

            private String scheduled_time;
            private String start_time;
            private boolean ended;
            private boolean scheduled;
            private boolean started;

            public String getScheduled_time() {   return scheduled_time;   }

            public String getStart_time() {   return start_time;    }

            public boolean isEnded() {   return ended;    }

            public boolean isScheduled() {   return scheduled;    }

            public boolean isStarted() {   return started;    }

            public void setEnded(boolean ended) {  this.ended = ended;  }

            public void setScheduled(boolean scheduled) {   this.scheduled = scheduled;    }

            public void setScheduled_time(String scheduled_time) {  this.scheduled_time = scheduled_time;   }

            public void setStart_time(String start_time) {   this.start_time = start_time;    }

            public void setStarted(boolean started) {  this.started = started;  }
        }

        public static class TeacherIdBean implements Serializable {

            private String _id;
            private String name;

            public String getName() {   return name;   }

            public String get_id() {   return _id;    }

            public void setName(String name) {  this.name = name;    }

            public void set_id(String _id) {  this._id = _id;  }
        }
    }
}
