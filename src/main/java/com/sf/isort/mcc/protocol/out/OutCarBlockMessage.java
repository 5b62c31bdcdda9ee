/*
 * Builds the payload for the car block/unblock order. The payload is a 2-byte operation type
 * followed by one 2-byte entry per car number, in list order. The constructor fixes the order code
 * to OUT_CAR_BLOCK. toPayloadBytes sizes the buffer from the list before filling it.
 */
package com.sf.isort.mcc.protocol.out;

import com.sf.isort.mcc.protocol.MccOrder;
import com.sf.isort.mcc.protocol.OutMccMessage;
import com.sf.isort.support.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小车中途堵转/堵转恢复命令
 */
public class OutCarBlockMessage extends OutMccMessage {

    /**
     * 操作类型
     */
    private int type = 0;
    /**
     * 编号列表，每项占2字节
     */
    private List<Integer> carNoList = new ArrayList<>();

    public OutCarBlockMessage(String lineId, int type, List<Integer> carNoList) {
        super(lineId);
        setOrder(MccOrder.OUT_CAR_BLOCK);
        this.type = type;
        // A null list is ignored, so the field keeps its empty default and the payload is then
        // just the 2-byte type.
        if (null != carNoList) {
            this.carNoList = carNoList;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Integer> getCarNoList() {
        return carNoList;
    }

    public void setCarNoList(List<Integer> carNoList) {
        this.carNoList = carNoList;
    }

    @Override
    protected byte[] toPayloadBytes() {
        // The length is 2 plus 2 per car; for example, three cars give 2 + 6 = 8 bytes.
        int length = 2;
        if (carNoList !=null && carNoList.size() > 0) {
            length += carNoList.size()*2;
        }
        byte[] payload = new byte[length];
        int startIndex = 0;
        ByteUtils.fill(payload, startIndex, type, 2, false);
        // Car numbers start at offset 2, right after the type field.
        startIndex += 2;
        if (null != carNoList) {
            for (Integer carNo : carNoList) {
                ByteUtils.fill(payload, startIndex, carNo, 2, false);
                startIndex += 2;
            }
        }
        return payload;
    }

    @Override
    public String toString() {
        StringBuilder textBuffer = new StringBuilder();
        textBuffer.append(super.toString())
                .append(" 操作类型:" + type);
        // Each car number is appended to the text on its own, after the operation type.
        for (Integer carNo : carNoList) {
            textBuffer.append(" 格口号：" + carNo);
        }
        return textBuffer.toString();
    }
}
