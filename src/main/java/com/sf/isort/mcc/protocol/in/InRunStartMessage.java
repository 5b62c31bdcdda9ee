/*
 * Inbound start-run item with a 2-byte shift and a 2-byte speed, which gets forwarded:
 * needRedirect returns true, and convert2Mcc builds an outbound start-run message from the same
 * values.
 */
package com.sf.isort.mcc.protocol.in;

import com.sf.isort.mcc.protocol.InMccMessage;
import com.sf.isort.mcc.protocol.OutMccMessage;
import com.sf.isort.mcc.protocol.out.OutRunStartMessage;
import com.sf.isort.support.protocol.exception.ParseException;
import com.sf.isort.support.utils.ByteUtils;

public class InRunStartMessage extends InMccMessage {

    private int shift;
    private int speed;

    public InRunStartMessage(int sn, byte[] data) {
        super(sn, data);
    }


    @Override
    protected void parsePayload(byte[] payloadBytes) throws ParseException {
        int baseIndex = 0;
        // Shift is the first 2 data bytes and speed the next 2, and any further bytes are ignored.
        this.shift = ByteUtils.readInt(payloadBytes, baseIndex, 2, false);
        baseIndex += 2;
        this.speed = ByteUtils.readInt(payloadBytes, baseIndex, 2, false);
    }

    public int getShift() {
        return shift;
    }

    public void setShift(int shift) {
        this.shift = shift;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public boolean needRedirect() {
        return true;
    }

    /**
     * Uses lineId, which decode sets only after parseData, so call this only on messages returned
     * by decode.
     */
    @Override
    public OutMccMessage convert2Mcc() {
        return new OutRunStartMessage(lineId, shift, speed);
    }

    @Override
    public String toString() {
        return super.toString() + "启动运行消息{" +
                "档位=" + shift +
                ", 速度=" + speed +
                "} ";
    }
}
