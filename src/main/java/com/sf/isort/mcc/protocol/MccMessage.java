/*
 * Holds the fields shared by inbound and outbound frames: the order, serial number, identify value
 * and line id that the frame header carries.
 */
package com.sf.isort.mcc.protocol;

import com.sf.isort.support.protocol.Message;

public abstract class MccMessage implements Message {

    private static final int IDENTIFY = 1;


    /**
     * Both start bytes are 0xFF, so a frame begins FF FF whichever way the encoder and decoder
     * order them.
     */
    public static final byte STX_LOWER = (byte) 0xFF;
    public static final byte STX_HIGH = (byte) 0xFF;

    protected MccOrder order;

    /**
     * Held as a long, but written and read as a 2-byte field.
     */
    protected long sn;
    protected int identify = IDENTIFY;
    protected String lineId;

    public MccOrder getOrder() {
        return order;
    }

    public void setOrder(MccOrder order) {
        this.order = order;
    }

    public long getSn() {
        return sn;
    }

    public void setSn(long sn) {
        this.sn = sn;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

}
