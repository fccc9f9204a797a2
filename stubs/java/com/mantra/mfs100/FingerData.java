// Stand-in for the unserved library com.mantra.mfs100 (fingerprint scanner): one captured finger, its ISO template and raw image.
package com.mantra.mfs100;

public class FingerData {

    private byte[] isoTemplate = new byte[0];
    private byte[] rawData = new byte[0];

    void fill(byte[] isoTemplate, byte[] rawData) {
        this.isoTemplate = isoTemplate.clone();
        this.rawData = rawData.clone();
    }

    public byte[] ISOTemplate() {
        return isoTemplate;
    }

    public byte[] RawData() {
        return rawData;
    }
}
