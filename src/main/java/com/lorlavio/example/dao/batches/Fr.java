/*
 * Holds a boxed enable flag and a time string.
 */
package com.lorlavio.example.dao.batches;

public class Fr {

    /**
     * Boolean, so it can be null; using it directly in an if throws NullPointerException.
     */
    private Boolean enable;
    private String time;

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
