/*
 * Records one attendance entry as a batch name, a date string and a present flag.
 */
package com.lorlavio.example.dao.attendence;

public class AttendenceData {

    private String batch_name;
    private String date;
    /**
     * An entry that never had setPresent called reads false, the same as one marked absent.
     */
    private boolean present;

    public String getBatch_name() {
        return batch_name;
    }

    public void setBatch_name(String batch_name) {
        this.batch_name = batch_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }
}
