/*
 * Status report that serializes each status as a 6-byte record under the STATUS_REPORT order code,
 * with no count prefix. Each record holds the device type, device number and status code, 2 bytes
 * each. Here the device type takes 2 bytes, whereas the fault report packs it into 1.
 */
package com.sf.isort.mcc.protocol.out;

import com.sf.isort.mcc.protocol.MccOrder;
import com.sf.isort.mcc.protocol.OutMccMessage;
import com.sf.isort.status.status.IStatus;
import com.sf.isort.support.utils.ByteUtils;

import java.util.List;

/**
 * 状态上报类
 */
public class OutStatusReportMessage extends OutMccMessage {

    /**
     * 状态列表
     */
    private List<IStatus> statusList;

    public OutStatusReportMessage(String lineId, List<IStatus> statusList) {
        super(lineId);
        setOrder(MccOrder.STATUS_REPORT);
        this.statusList = statusList;
    }

    @Override
    protected byte[] toPayloadBytes() {

        int startIndex = 0;
        // Two statuses give 12 bytes, and an empty list gives an empty payload.
        byte[] payload = new byte[statusList.size() * 6];

        for (IStatus iStatus : statusList) {
            // The offset advances by 2 after each field, so record k starts at 6*k.
            ByteUtils.fill(payload, startIndex, iStatus.getDeviceType(), 2, false);
            startIndex += 2;
            ByteUtils.fill(payload, startIndex, iStatus.getDeviceNo(), 2, false);
            startIndex += 2;
            ByteUtils.fill(payload, startIndex, iStatus.getStatusCode(), 2, false);
            startIndex += 2;
        }
        return payload;
    }

    @Override
    public String toString() {
        StringBuilder textBuffer = new StringBuilder();
        textBuffer.append(super.toString());
        // The text gives one line per status, each ended by CRLF.
        statusList.forEach(iStatus -> textBuffer.append(" 设备类型:").append(iStatus.getDeviceType()).append(" 设备编号:")
                .append(iStatus.getDeviceNo()).append(" 状态类型:").append(iStatus.getStatusCode()).append("\r\n"));
        return textBuffer.toString();
    }
}
