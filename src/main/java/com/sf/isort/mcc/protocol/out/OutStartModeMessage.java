/*
 * Start-mode message with a single-byte payload under the START_MODE order code, where 0 means
 * shift and 1 means speed.
 */
package com.sf.isort.mcc.protocol.out;

import com.sf.isort.mcc.protocol.MccOrder;
import com.sf.isort.mcc.protocol.OutMccMessage;
import com.sf.isort.support.utils.ByteUtils;

/**
 * 启动方式消息
 */
public class OutStartModeMessage extends OutMccMessage {

    /**
     * 启动方式 startMode = 0，档位；startMode = 1，速度
     */
    private int startMode;

    public OutStartModeMessage(String lineId, int startMode) {
        super(lineId);
        setOrder(MccOrder.START_MODE);
        this.startMode = startMode;
    }

    @Override
    protected byte[] toPayloadBytes() {

        byte[] payload = new byte[1];

        // Only one byte is written, unlike the 2-byte fields of the other messages here.
        ByteUtils.fill(payload, 0, startMode,1, false);

        return payload;
    }

    public int getStartMode() {
        return startMode;
    }

    public void setStartMode(int startMode) {
        this.startMode = startMode;
    }

    @Override
    public String toString() {
        // Values other than 0 and 1 are still sent as given and only print as unknown.
        return super.toString() + "启动方式=" + (startMode == 0 ? "档位" :(startMode == 1 ? "速度" : "未知"));
    }
}
