/*
 * Holds a batch's weekly schedule as seven day entries, one per JSON key from "mo" to "su", each
 * with its own type. Any day absent from the JSON, or passed as null to the constructor, stays
 * null.
 */
package com.lorlavio.example.dao.batches;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Time {
    @SerializedName("mo")
    @Expose
    public Mo mo;
    @SerializedName("tu")
    @Expose
    public Tu tu;
    @SerializedName("we")
    @Expose
    public We we;
    @SerializedName("th")
    @Expose
    public Th th;
    @SerializedName("fr")
    @Expose
    public Fr fr;
    @SerializedName("sa")
    @Expose
    public Sa sa;
    @SerializedName("su")
    @Expose
    public Su su;

    public Time() {
    }

    public Time(Mo mo, Tu tu, We we, Th th,Fr fr,Sa sa,Su su) {
        this.mo=mo;
        this.tu=tu;
        this.we=we;
        this.th=th;
        this.fr=fr;
        this.sa=sa;
        this.su=su;
    }

}
