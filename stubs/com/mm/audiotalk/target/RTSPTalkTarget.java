// Stand-in for the vendor's com.mm.audiotalk two-way audio (not served by any registry): a talk with a device through
// the cloud RTSP relay: its URL, key and audio format.
package com.mm.audiotalk.target;

public class RTSPTalkTarget {
    private String url;
    private boolean encrypt;
    private String psk;
    private int sampleRate;
    private int sampleDepth;
    private int encodeType;
    private int packType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleDepth() {
        return sampleDepth;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }
}
