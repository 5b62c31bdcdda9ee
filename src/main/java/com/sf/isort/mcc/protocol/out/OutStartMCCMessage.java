/*
 * Start-MCC message under the START order code. Its payload is a 4-byte supplier code taken from
 * the manufacturer string.
 */
package com.sf.isort.mcc.protocol.out;

import com.sf.isort.mcc.protocol.MccOrder;
import com.sf.isort.mcc.protocol.OutMccMessage;
import com.sf.isort.support.utils.ByteUtils;

/**
 * 启动MCC消息
 */
public class OutStartMCCMessage extends OutMccMessage {

    /**
     * 供应商编码，占4字节
     */
    private String manufacturer = "IH01";

    /**
     * The given manufacturer always replaces the field default.
     */
    public OutStartMCCMessage(String lineId, String manufacturer) {
        super(lineId);
        setOrder(MccOrder.START);
        this.manufacturer = manufacturer;
    }

    @Override
    protected byte[] toPayloadBytes() {
        byte[] payload = new byte[4];
        int startIndex = 0;
        // getBytes() is called without a charset, so the platform default applies. The payload
        // stays 4 bytes long whatever the encoded length.
        byte[] manufacturerBytes = manufacturer.getBytes();
        ByteUtils.fill(payload, startIndex, manufacturerBytes, 0, 4);
        return payload;

    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    @Override
    public String toString() {
        StringBuilder textBuffer = new StringBuilder();
        textBuffer.append(super.toString())
                .append(" 供应商:" + manufacturer);
        return textBuffer.toString();
    }
}
