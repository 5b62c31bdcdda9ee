/*
 * Inbound car block or unblock request. The data is a 2-byte operation type followed by 2-byte car
 * numbers, which are collected into a list in order.
 */
package com.sf.isort.mcc.protocol.in;

import com.sf.isort.mcc.protocol.InMccMessage;
import com.sf.isort.support.protocol.exception.ParseException;
import com.sf.isort.support.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class InCarBlockMessage extends InMccMessage {

    private List<Integer> carList = new ArrayList<>();

    private int type = 0;

    public InCarBlockMessage(int sn, byte[] data) {
        super(sn, data);
    }

    @Override
    protected void parsePayload(byte[] payloadBytes) throws ParseException {
        int index = 0;

        this.type = ByteUtils.readInt(payloadBytes, index, 2, false);
        index += 2;

        // Each car takes 2 bytes after the type, and an odd trailing byte is dropped; e.g. 7 data
        // bytes give 2 cars, and exactly 2 give an empty list.
        int carNum = (payloadBytes.length - 2) / 2;

        for (int i = 0; i < carNum; i++) {
            int carNo = ByteUtils.readInt(payloadBytes, index, 2, false);
            index += 2;
            this.carList.add(carNo);
        }

    }

    /**
     * Returns the internal list itself, so callers see the parsed car numbers and can change them.
     */
    public List<Integer> getCarList() {
        return carList;
    }


    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        StringBuilder textBuffer = new StringBuilder();
        textBuffer.append(super.toString()).append(" 操作类型:").append(this.type);

        for (Integer carNo : carList) {
            textBuffer.append(" 小车号:").append(carNo);
        }
        return textBuffer.toString();
    }
}
