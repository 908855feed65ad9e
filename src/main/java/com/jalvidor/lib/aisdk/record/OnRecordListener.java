package com.jalvidor.lib.aisdk.record;

/**
 * @desc 录音（播放）事件监听
 **/
public interface OnRecordListener {
    /**
     * AudioRecorder calls these on whichever thread raised the event, including its background
     * writer thread.
     */
    void onRecordStart();

    void onRecordStop();

    /**
     * @param errCode 录音错误码
     */
    void onRecordError(int errCode);

    void onRecordPause();

    /**
     * @param wavFileAbsolutePath wave文件的绝对路径
     */
    void onRecordResult(String wavFileAbsolutePath);

    void onPlayStart();

    void onPlayStop();

    /**
     * @param errorCode 播放结果码
     */
    void onPlayComplete(int errorCode);
}
