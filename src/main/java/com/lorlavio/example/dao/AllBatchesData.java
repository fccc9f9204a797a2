/*
 * Holds a batch-list response: a numeric code and a list of batches, each with a name and an id
 * that Gson reads from the _id key. Every field is a plain getter and setter pair.
 */
package com.lorlavio.example.dao;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class AllBatchesData {

    private int code;
    private ArrayList<Batches> batches;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<Batches> getBatches() {
        return batches;
    }

    public void setBatches(ArrayList<Batches> batches) {
        this.batches = batches;
    }

    public static class Batches {

        /**
         * Gson fills this from the JSON key _id instead of id.
         */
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
