/*
 * Carries a code and status, a setup flag, an error string and a nested DataBean holding an
 * ingestion address and a stream name. These are independent fields, and nothing here ties setup
 * being true to data being present or error being null.
 */
package com.lorlavio.example.teacher.dao;

public class RTMPData {

    private int code;
    private String status;
    private boolean setup;
    private String error;
    /**
     * Null until setData runs, so getData().getStreamName() on an object without data throws
     * NullPointerException.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSetup() {
        return setup;
    }

    public void setSetup(boolean setup) {
        this.setup = setup;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String ingestionAddress;
        private String streamName;

        public String getIngestionAddress() {
            return ingestionAddress;
        }

        public void setIngestionAddress(String ingestionAddress) {
            this.ingestionAddress = ingestionAddress;
        }

        public String getStreamName() {
            return streamName;
        }

        public void setStreamName(String streamName) {
            this.streamName = streamName;
        }
    }
}
