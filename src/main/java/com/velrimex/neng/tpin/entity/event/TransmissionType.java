/*
 * Four transfer states that a send event's type reports: start, progress, success and failure.
 */
package com.velrimex.neng.tpin.entity.event;

public enum TransmissionType {
    /**
     * 开始接收或发送文件
     */
    SENDING,

    /**
     * 正在传送
     */
    PROGRESS,

    /**
     * 传送文件成功
     */
    SUCCESS,

    /**
     * 传送文件失败
     */
    FAIL
}
