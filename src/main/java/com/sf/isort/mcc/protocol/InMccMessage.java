/*
 * Base for one decoded inbound item. The decoder builds a subclass from the item bytes (function
 * number, then data) and calls parseData, which resolves the order and hands the rest to the
 * subclass's parsePayload; the decoder then sets the line id. The ack, redirect and convert
 * defaults are overridden by subclasses that skip the ack or forward an outbound message.
 */
package com.sf.isort.mcc.protocol;

import com.sf.isort.support.protocol.InMessage;
import com.sf.isort.support.protocol.exception.ParseException;
import com.sf.isort.support.utils.ByteUtils;
import com.sf.isort.support.utils.HexUtils;

public abstract class InMccMessage extends MccMessage implements InMessage {


    protected byte[] data;

    public InMccMessage(int sn, byte[] data) {
        this.sn = sn;
        this.data = data;
    }

    public InMccMessage parseData() throws ParseException {
        //先解析 fun
        int type = ByteUtils.readInt(this.data, 0, 2, false);
        // createOrder returns null for an unknown code, but the decoder rejects those codes before
        // it constructs a message.
        order = MccOrder.createOrder(type);

        // The payload is everything after the 2-byte function number. The decoder only passes
        // items of at least 2 bytes, e.g. 6 bytes give a 4-byte payload.
        byte[] payloadBytes = new byte[this.data.length - 2];
        ByteUtils.fill(payloadBytes, 0, data, 2, payloadBytes.length);

        parsePayload(payloadBytes);

        return this;
    }

    protected abstract void parsePayload(byte[] payloadBytes) throws ParseException;

    public boolean needAck() {
        return true;
    }

    public byte[] getBytes() {
        return this.data;
    }

    public boolean needRedirect() {
        return false;
    }


    public OutMccMessage convert2Mcc() {
        return null;
    }
    @Override
    public String toString() {
        StringBuilder textBuffer = new StringBuilder();
        textBuffer.append(this.order.getDesc())
                .append("(0x")
                .append(HexUtils.toHexString(this.order.getOrder()))
                .append(")");
        return textBuffer.toString();
    }
}
