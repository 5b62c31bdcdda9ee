/*
 * Inbound heartbeat item carrying a 2-byte period value.
 */
package com.sf.isort.mcc.protocol.in;

import com.sf.isort.mcc.protocol.InMccMessage;
import com.sf.isort.support.protocol.exception.ParseException;
import com.sf.isort.support.utils.ByteUtils;

public class InHeartMessage extends InMccMessage {

    /**
     * The value 4 holds only until parsePayload overwrites it with the received value.
     */
    private int period = 4;

    public InHeartMessage(int sn, byte[] data) {
        super(sn, data);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Returns false, so heartbeats are not acknowledged.
     */
    @Override
    public boolean needAck() {
        return false;
    }

    @Override
    protected void parsePayload(byte[] payloadBytes) throws ParseException {

        // Only the first 2 data bytes are read.
        this.period = ByteUtils.readInt(payloadBytes, 0, 2, false);

    }

    @Override
    public String toString() {
        StringBuilder textBuffer = new StringBuilder();
        textBuffer.append(super.toString()).append(" 心跳周期:").append(this.period);
        return textBuffer.toString();
    }
}
