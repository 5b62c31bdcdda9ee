/*
 * Inbound ack item whose data is a single 2-byte value, kept as ackSn.
 */
package com.sf.isort.mcc.protocol.in;

import com.sf.isort.mcc.protocol.InMccMessage;
import com.sf.isort.support.protocol.exception.ParseException;
import com.sf.isort.support.utils.ByteUtils;

public class InAckMessage extends InMccMessage {

    private int ackSn = 0;

    public InAckMessage(int sn, byte[] data) {
        super(sn, data);
    }

    /**
     * Returns false so that an ack item is not itself acknowledged.
     */
    @Override
    public boolean needAck() {
        return false;
    }

    public int getAckSn() {
        return ackSn;
    }

    public void setAckSn(int ackSn) {
        this.ackSn = ackSn;
    }


    @Override
    protected void parsePayload(byte[] payloadBytes) throws ParseException {
        // Reads only the first 2 data bytes and ignores any further bytes.
        this.ackSn = ByteUtils.readInt(payloadBytes, 0, 2, false);
    }

    @Override
    public String toString() {
        StringBuffer textBuffer = new StringBuffer();
        textBuffer.append(super.toString()).append(" 序列号:").append(this.ackSn);
        return textBuffer.toString();
    }
}
