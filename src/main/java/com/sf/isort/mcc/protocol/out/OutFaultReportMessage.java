/*
 * Serializes a list of faults into fixed 6-byte records, one per fault, under the FAULT_REPORT
 * order code, with no count prefix. Each record holds the device type (1 byte), table index (1
 * byte), device number (2 bytes) and fault index (2 bytes). The toString text gives one CRLF-ended
 * line per fault and leaves out the table index.
 */
package com.sf.isort.mcc.protocol.out;

import com.sf.isort.mcc.protocol.MccOrder;
import com.sf.isort.mcc.protocol.OutMccMessage;
import com.sf.isort.support.entity.Fault;
import com.sf.isort.support.utils.ByteUtils;

import java.util.List;

/**
 * 故障上报消息
 */
public class OutFaultReportMessage extends OutMccMessage {

    /**
     * 故障列表
     */
    private List<Fault> faultList;

    public OutFaultReportMessage(String lineId, List<Fault> faultList) {
        super(lineId);
        setOrder(MccOrder.FAULT_REPORT);
        this.faultList = faultList;
    }

    @Override
    protected byte[] toPayloadBytes() {

        int startIndex = 0;
        // The buffer assumes exactly 6 bytes per fault, so two faults give 12 bytes and an empty
        // list gives an empty payload.
        byte[] payload = new byte[faultList.size() * 6];

        for (Fault fault : faultList) {
            // These four fills must stay in this order and their widths must add up to 6, or
            // records would overlap or leave gaps.
            ByteUtils.fill(payload, startIndex, fault.getDeviceType(), 1, false);
            startIndex++;
            ByteUtils.fill(payload, startIndex, fault.getTableIndex(), 1, false);
            startIndex++;
            ByteUtils.fill(payload, startIndex, fault.getDeviceNo(), 2, false);
            startIndex += 2;
            ByteUtils.fill(payload, startIndex, fault.getFaultIndex(), 2, false);
            startIndex += 2;
        }
        return payload;
    }

    @Override
    public String toString() {
        StringBuilder textBuffer = new StringBuilder();
        textBuffer.append(super.toString());
        faultList.forEach(fault -> textBuffer.append(" 设备类型:").append(fault.getDeviceType()).append(" 设备编号:")
                .append(fault.getDeviceNo()).append(" 故障类型:").append(fault.getFaultIndex()).append("\r\n"));
        return textBuffer.toString();
    }
}
