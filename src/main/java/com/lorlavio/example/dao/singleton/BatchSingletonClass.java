/*
 * Keeps one shared holder for a batches reply. getInstance creates the holder on its first call
 * and returns that same object on every later call.
 */
package com.lorlavio.example.dao.singleton;

import com.lorlavio.example.dao.BatchesResponseData;

public class BatchSingletonClass {
    private static BatchSingletonClass single_instance = null;
    /**
     * Public and also reachable through the accessors; both reach the same reference, which is
     * null until something sets it.
     */
    public BatchesResponseData batchesResponseData;

    // private constructor restricted to this class itself
    private BatchSingletonClass()
    {

    }

    // static method to create instance of Singleton class
    public static BatchSingletonClass getInstance()
    {
        if (single_instance == null)
            single_instance = new BatchSingletonClass();

        return single_instance;
    }

    public BatchesResponseData getBatchesResponseData() {
        return batchesResponseData;
    }

    public void setBatchesResponseData(BatchesResponseData batchesResponseData) {
        this.batchesResponseData = batchesResponseData;
    }
}
