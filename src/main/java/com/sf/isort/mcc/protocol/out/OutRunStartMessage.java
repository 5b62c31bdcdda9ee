/*
 * Start-run command carrying a shift and a speed, each written into 2 bytes under the START_RUN
 * order code. This gives a fixed 4-byte payload.
 */
package com.sf.isort.mcc.protocol.out;

import com.sf.isort.mcc.protocol.MccOrder;
import com.sf.isort.mcc.protocol.OutMccMessage;
import com.sf.isort.support.utils.ByteUtils;

/**
 * 开始运行命令
 */
public class OutRunStartMessage extends OutMccMessage {

    /**
     * 启动档位
     */
    private int shift;

    /**
     * 启动速度
     */
    private int speed;

    public OutRunStartMessage(String lineId, int shift, int speed){
        super(lineId);
        // The order code is fixed here, while the setters change only shift and speed.
        super.setOrder(MccOrder.START_RUN);
        this.shift = shift;
        this.speed = speed;
    }

    @Override
    protected byte[] toPayloadBytes() {

        byte[] payload = new byte[4];

        int startIndex = 0;
        // Shift takes bytes 0-1 and speed takes bytes 2-3. Both are read when serializing, so
        // setter calls made before that change the payload.
        ByteUtils.fill(payload, startIndex, shift, 2, false);
        startIndex += 2;
        ByteUtils.fill(payload, startIndex, speed, 2, false);

        return payload;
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
    public String toString() {
        return super.toString() + "启动运行消息{档位=" + shift + ", 速度=" + speed +"} ";
    }
}
