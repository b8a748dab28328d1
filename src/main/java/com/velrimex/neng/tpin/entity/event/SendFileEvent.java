/*
 * Describes one step of a file transfer as a transmission type plus a list position; the position
 * stays -1 when the event is built from the type alone.
 */
package com.velrimex.neng.tpin.entity.event;

public class SendFileEvent {

    /**
     * 文件在列表中的位置
     */
    private int position = -1;
    /**
     * 传送状态
     */
    private final TransmissionType type;


    /**
     * Defaults the type to SENDING, so this constructor marks the start of a transfer.
     */
    public SendFileEvent(int position) {
        this.type = TransmissionType.SENDING;
        this.position = position;
    }

    public SendFileEvent(int position, TransmissionType type) {
        this.type = type;
        this.position = position;
    }


    public SendFileEvent(TransmissionType type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public TransmissionType getType() {
        return type;
    }

}
