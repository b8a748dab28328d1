/*
 * An immutable event holding one info string, fixed at construction and returned unchanged.
 */
package com.velrimex.neng.tpin.entity.event;

public class ReceiveFileEvent {
    private final String info;

    public ReceiveFileEvent(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }


}
