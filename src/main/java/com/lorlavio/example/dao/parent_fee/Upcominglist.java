/*
 * Describes one upcoming fee entry by amount, batch, date, name and profile image, each stored and
 * returned unchanged.
 */
package com.lorlavio.example.dao.parent_fee;

public class Upcominglist {

    /**
     * Integer, so the amount may be null; it has no fractional part.
     */
    private Integer amount;
    private String batch;
    /**
     * A plain String, so sorting by string comparison follows character order, not calendar order,
     * unless the format happens to sort that way.
     */
    private String date;
    private String name;
    private String profileimage;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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
