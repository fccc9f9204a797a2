/*
 * Wraps a single batch id string, null until setBatch_id is called.
 */
package com.lorlavio.example.dao.batches;

public class BatchIdData {

    private String batch_id;

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }
}
