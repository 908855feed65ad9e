/*
 * A plain bean that callers fill through the setters; Gson serialises the private fields directly,
 * so it has no getters.
 */
package com.jalvidor.lib.aisdk;

/**
 * Body of the speech recognition request; Gson writes the field names as the JSON keys.
 */
public class RecognizeInfo {

    /**
     * The three credentials are sent in the body of every request, so renaming these fields
     * changes the JSON keys the server receives.
     */
    private String baidu_app_id;
    private String baidu_api_key;
    private String baidu_secret_key;
    /**
     * Gson writes primitive fields that were never set as 0 rather than leaving them out.
     */
    private int channel;
    private int rate;
    private int len;
    private String speech;
    private int dev_pid;
    private String format;
    private String cuid;

    public void setBaidu_app_id(String baidu_app_id) {
        this.baidu_app_id = baidu_app_id;
    }

    public void setBaidu_api_key(String baidu_api_key) {
        this.baidu_api_key = baidu_api_key;
    }

    public void setBaidu_secret_key(String baidu_secret_key) {
        this.baidu_secret_key = baidu_secret_key;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setSpeech(String speech) {
        this.speech = speech;
    }

    public void setDev_pid(int dev_pid) {
        this.dev_pid = dev_pid;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }
}
