/*
 * Describes one student in the enrolment data: id, picture, name, phone number, institute,
 * enrolment state, a selection flag, an fp_data string and the IDs of batches joined. Gson fills
 * it by the @SerializedName keys, while four constructors build partial records by hand. Each
 * constructor leaves the fields it does not take at null, except select, which starts FALSE.
 * Implementing Serializable lets the whole record be passed as one serialized object.
 */
package com.lorlavio.example.dao.enroll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Student implements Serializable {
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("profileimage")
    @Expose
    private String profileimage;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("phone_number")
    @Expose
    private String phone_number;
    @SerializedName("institute_id")
    @Expose
    private String instituteId;
    /**
     * A boxed Boolean that stays null when absent, so unboxing it in a condition throws
     * NullPointerException; Boolean.TRUE.equals(getEnrolled()) avoids that.
     */
    @SerializedName("enrolled")
    @Expose
    private Boolean enrolled;
    /**
     * Starts FALSE through its initializer under every constructor, but setSelect(null) or an
     * explicit JSON null can still leave it null.
     */
    @SerializedName("select")
    @Expose
    private Boolean select = Boolean.FALSE;
    @SerializedName("fp_data")
    @Expose
    private String fp_data;
    @SerializedName("batches")
    @Expose
    private List<String> batches = null;

    public Student(String _id) {
        this.id = _id;
    }

    public List<String> getBatches() {
        return batches;
    }

    public Boolean getEnrolled() {
        return enrolled;
    }

    public String getFp_data() {
        return fp_data;
    }

    public String getId() {
        return id;
    }

    public String getInstituteId() {
        return instituteId;
    }

    public String getName() {
        return name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public Boolean getSelect() {
        return select;
    }

    public void setBatches(List<String> batches) {
        this.batches = batches;
    }

    public void setEnrolled(Boolean enrolled) {
        this.enrolled = enrolled;
    }

    public void setFp_data(String fp_data) {
        this.fp_data = fp_data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstituteId(String instituteId) {
        this.instituteId = instituteId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }

    public Student() {

    }

    /**
     * Takes id, picture, name and phone; instituteId, enrolled, fp_data and batches stay null.
     */
    public Student(String _id, String profileimage, String name, String phone_number) {
        this.id = _id;
        this.profileimage = profileimage;
        this.name = name;
        this.phone_number = phone_number;
    }

    /**
     * Takes institute and enrolled status in place of phone_number, which stays null along with
     * fp_data and batches.
     */
    public Student(String _id, String profileimage, String name, String instituteId, Boolean enrolled) {
        this.id = _id;
        this.profileimage = profileimage;
        this.name = name;
        this.instituteId = instituteId;
        this.enrolled = enrolled;
    }
}
