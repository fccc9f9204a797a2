/*
 * Plain holder for a format string, a url, an int position and a dash flag, each set and read
 * directly with no checks.
 */
package com.lorlavio.example.dao;

public class FormatData {

    private String format;
    private String url;
    /**
     * If never set, pos reads 0 and dash reads false.
     */
    private int pos;
    private boolean dash;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isDash() {
        return dash;
    }

    public void setDash(boolean dash) {
        this.dash = dash;
    }
}
