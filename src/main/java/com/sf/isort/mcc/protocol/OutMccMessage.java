/*
 * Base for outbound frames: a subclass sets the order and supplies its data through
 * toPayloadBytes, and getBytes wraps that data in the 18-byte header plus one item made of a
 * length and a function number. The constructor takes the serial number from the shared sequence.
 * getBytes reads both order and lineId, so both must be set before it is called.
 */
package com.sf.isort.mcc.protocol;

import com.sf.isort.support.protocol.OutMessage;
import com.sf.isort.support.utils.ByteUtils;
import com.sf.isort.support.utils.HexUtils;
import com.sf.isort.support.utils.Sequence;

public abstract class OutMccMessage extends MccMessage implements OutMessage {


    public OutMccMessage(String lineId) {
        this.lineId = lineId;
        this.sn = Sequence.getMccSn();
    }

    /**
     * * 2	2个Byte	固定值0xFFFF
     * * 2	2个Byte	DATA总长度
     * * 2	2个Byte	序列号sn
     * * 2	2个Byte	可忽略
     * * 10	10个Byte	线体号，不足10位补空格，例如”CC-1-2-3”
     * * 2	2个Byte	数据长度
     * * 2	2个Byte	功能号
     * * N	NByte	数据区
     */
    public final byte[] getBytes() {
        byte[] payloadBytes = toPayloadBytes();

        // The frame is 22 header and item bytes plus the data, e.g. 4 data bytes give a 26-byte
        // frame, and this total is written as the length the decoder checks against the received
        // byte count.
        byte[] dataBytes = new byte[4 + 4 + 10 + 4 + payloadBytes.length];

        int index = 0;

        // 固定值 2字节
        ByteUtils.fill(dataBytes, index++, STX_LOWER, 1, false);
        ByteUtils.fill(dataBytes, index++, STX_HIGH, 1, false);

        // datalen一条数据总长度, 2字节
        ByteUtils.fill(dataBytes, index, dataBytes.length, 2, false);
        index += 2;

        // sn, 2字节
        ByteUtils.fill(dataBytes, index, this.sn, 2, false);
        index += 2;

        // identify, 2字节
        ByteUtils.fill(dataBytes, index, this.identify, 2, false);
        index += 2;

        // lineId 长度10字节
        byte[] lineNoByte = new byte[10];
        // The id is encoded with the platform default charset. Longer ids are cut to 10 bytes and
        // shorter ones are padded right with spaces, e.g. "CC-1-2-3" gets 2 spaces.
        byte[] lineIdByteAll = this.lineId.getBytes();
        if (lineIdByteAll.length >= lineNoByte.length) {
            System.arraycopy(lineIdByteAll, 0, lineNoByte, 0, lineNoByte.length);
        } else {
            System.arraycopy(lineIdByteAll, 0, lineNoByte, 0, lineIdByteAll.length);
            //填充空格
            int spaceLen = lineNoByte.length - lineIdByteAll.length;
            for (int k = 0; k < spaceLen; ++k) {
                lineNoByte[lineNoByte.length - 1 - k] = 0x20;
            }
        }
        ByteUtils.fill(dataBytes, index, lineNoByte, 0, lineNoByte.length);
        // The item length counts its own field, the function number and the data, e.g. 4 data
        // bytes give 8, and the decoder steps to the next item by this value.
        index += lineNoByte.length;


        // length(itemDataLen) ItemData的长度2字节 （包括funType 2字节）
        ByteUtils.fill(dataBytes, index, payloadBytes.length + 4, 2, false);
        index += 2;

        // funType, 2字节
        ByteUtils.fill(dataBytes, index, this.order.getOrder(), 2, false);
        index += 2;


        // functionData
        ByteUtils.fill(dataBytes, index, payloadBytes, 0, payloadBytes.length);

        return dataBytes;
    }

    protected abstract byte[] toPayloadBytes();

    @Override
    public String toString() {
        StringBuilder textBuffer = new StringBuilder();
        textBuffer.append(this.order.getDesc())
                .append("(0x")
                .append(HexUtils.toHexString(this.order.getOrder()))
                .append(")");
        return textBuffer.toString();
    }
}
