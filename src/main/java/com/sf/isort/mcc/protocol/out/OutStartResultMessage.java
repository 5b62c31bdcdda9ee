/*
 * Start-result message whose payload is the result code, written into 2 bytes under the
 * START_RESULT order code.
 */
package com.sf.isort.mcc.protocol.out;

import com.sf.isort.mcc.protocol.MccOrder;
import com.sf.isort.mcc.protocol.OutMccMessage;
import com.sf.isort.support.utils.ByteUtils;

/**
 * 启动结果消息
 */
public class OutStartResultMessage extends OutMccMessage {

    /**
     * 启动结果 = 0，成功；= 1，停止；其他，状态异常无法启动运行
      */
    private int startResult;

    public OutStartResultMessage(String lineId, int startResult) {
        super(lineId);
        setOrder(MccOrder.START_RESULT);
        this.startResult = startResult;
    }

    @Override
    protected byte[] toPayloadBytes() {

        byte[] payload = new byte[2];

        // The raw code is written as it is, and only toString gives it meaning.
        ByteUtils.fill(payload, 0, startResult, 2, false);

        return payload;
    }

    public int getStartResult() {
        return startResult;
    }

    public void setStartResult(int startResult) {
        this.startResult = startResult;
    }

    @Override
    public String toString() {
        // 0 prints as success, 1 as stopped, and any other value as an abnormal state that cannot
        // start running.
        return super.toString() + "启动结果=" + (startResult == 0 ? "成功" : (startResult == 1 ? "停止" : "状态异常无法启动运行"));
    }
}
