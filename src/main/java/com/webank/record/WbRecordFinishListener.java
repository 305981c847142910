package com.webank.record;

/**
 * 结束录制视频的监听
 * Listener to finish recording
 *
 */
public interface WbRecordFinishListener {
    /**
     * 结束录制视频
     * Recording is finished
     */
     void onRecordFinish();
}
