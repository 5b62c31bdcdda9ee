/*
 * Heartbeat message whose payload is only the period, written into 2 bytes under the HEART order
 * code.
 */
package com.sf.isort.mcc.protocol.out;

import com.sf.isort.mcc.protocol.MccOrder;
import com.sf.isort.mcc.protocol.OutMccMessage;
import com.sf.isort.support.utils.ByteUtils;

/**
 * 心跳信息
 */
public class OutHeartMessage extends OutMccMessage {

    /**
     * 心跳周期，占2字节
     */
    private int period = 4;


    /**
     * The given period always replaces the field default of 4.
     */
    public OutHeartMessage(String lineId, int period){
        super(lineId);
        setOrder(MccOrder.HEART);
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    @Override
    protected byte[] toPayloadBytes() {
        byte[] payload = new byte[2];
        // The period fills the whole 2-byte payload, starting at offset 0.
        ByteUtils.fill(payload, 0, period, 2, false);
        return payload;
    }

    @Override
    public String toString() {
        return super.toString() + "心跳周期:" + period;
    }
}
