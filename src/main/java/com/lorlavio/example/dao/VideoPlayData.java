/*
 * Models a response code and a list of media formats, each describing one playable variant by url,
 * itag, container, quality label, extension, format id, format note and a live flag. Callers pick
 * a variant by reading these fields; the class itself does no selection or ordering.
 */
package com.lorlavio.example.dao;

import java.util.List;

public class VideoPlayData {

    private int code;
    /**
     * Null when absent; the list keeps whatever order it was set in, with no sorting here.
     */
    private List<FormatsBean> formats;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<FormatsBean> getFormats() {
        return formats;
    }

    public void setFormats(List<FormatsBean> formats) {
        this.formats = formats;
    }

    public static class FormatsBean {

        private String url;
        /**
         * Kept as a String, so compare with equals; a numeric comparison needs parsing first.
         */
        private String itag;
        private String container;
        /**
         * Free text with no enforced values; it stays null for a format that never had it set.
         */
        private String qualityLabel;
        /**
         * Defaults to false if never set.
         */
        private boolean live;
        private String ext;
        private String format_id;
        private String format_note;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getItag() {
            return itag;
        }

        public void setItag(String itag) {
            this.itag = itag;
        }

        public String getContainer() {
            return container;
        }

        public void setContainer(String container) {
            this.container = container;
        }

        public String getQualityLabel() {
            return qualityLabel;
        }

        public void setQualityLabel(String qualityLabel) {
            this.qualityLabel = qualityLabel;
        }

        public boolean isLive() {
            return live;
        }

        public void setLive(boolean live) {
            this.live = live;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getFormat_id() {
            return format_id;
        }

        public void setFormat_id(String format_id) {
            this.format_id = format_id;
        }

        public String getFormat_note() {
            return format_note;
        }

        public void setFormat_note(String format_note) {
            this.format_note = format_note;
        }
    }
}
