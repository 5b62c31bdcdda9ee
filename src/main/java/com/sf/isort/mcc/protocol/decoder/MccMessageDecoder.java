/*
 * Splits one received frame into inbound messages. decode checks the start bytes and header, then
 * walks the item area after the 18-byte header, passing each item (function number plus data) to
 * parseItemData, which picks the subclass and parses it. Every message gets the frame's sn and
 * line id. A frame error throws ParseException, while a failing item is logged and dropped so the
 * rest of the frame still decodes.
 */
package com.sf.isort.mcc.protocol.decoder;

import com.sf.isort.mcc.protocol.InMccMessage;
import com.sf.isort.mcc.protocol.MccMessage;
import com.sf.isort.mcc.protocol.MccOrder;
import com.sf.isort.mcc.protocol.in.InAckMessage;
import com.sf.isort.mcc.protocol.in.InCarBlockMessage;
import com.sf.isort.mcc.protocol.in.InHeartMessage;
import com.sf.isort.mcc.protocol.in.InRunStartMessage;
import com.sf.isort.support.log.LogFactory;
import com.sf.isort.support.protocol.exception.ParseException;
import com.sf.isort.support.protocol.exception.UnsupportedException;
import com.sf.isort.support.utils.ByteUtils;
import com.sf.isort.support.utils.HexUtils;

import java.util.ArrayList;
import java.util.List;

public class MccMessageDecoder {


    public static List<InMccMessage> decode(byte[] data) throws ParseException, UnsupportedException {

        List<InMccMessage> messageList = new ArrayList<>();

        // 2byte(stx) +2byte(dataLen)+2byte(seq)+2byte(ident)
        // +2byte(itemLen) + 2byte(name)
        if (data.length < 12) {
            // Rejects input too short for the start bytes and length field before anything is
            // read. Frames under 18 bytes are rejected after the length check.
            throw new ParseException("data length is less than 12. Origin:" + HexUtils.bytesToHexString(data));
        }

        if (data[0] == MccMessage.STX_HIGH && data[1] == MccMessage.STX_LOWER) {
            //STX
            int index = 2;

            int dataLen = ByteUtils.readInt(data, index, 2, false);
            index += 2;
            // The array must hold exactly one frame, so extra trailing bytes or a short read make
            // the lengths differ and fail here.
            if (dataLen != data.length) {
                throw new ParseException(String.format("data length is error.  length need %d, actual is %d.",
                        dataLen, data.length));
            }

            if (dataLen < 18) {
                throw new ParseException(String.format("data length is error.  length need at least 18, actual is %d.",
                        dataLen));
            }

            int sn = ByteUtils.readInt(data, index, 2, false);
            index += 2;

            // The identify field is skipped and its value is not used.
            ByteUtils.readInt(data, index, 2, false);
            index += 2;

            //线体号  10byte
            byte[] lineIdByte = new byte[10];
            System.arraycopy(data, index, lineIdByte, 0, lineIdByte.length);
            // Trimming removes the space padding that the encoder adds.
            String lineId = new String(lineIdByte).trim();
            index += 10;

            //真实报文内容的Len
            int itemAllLen = dataLen - 18;
            // Everything after the 18-byte header is items. With exactly 18 bytes the loop does
            // not run and an empty list is returned.
            byte[] itemAllBytes = new byte[itemAllLen];
            System.arraycopy(data, 18, itemAllBytes, 0, itemAllLen);

            int baseItemIndex = 0;
            while (baseItemIndex < itemAllLen) {
                if (itemAllLen - baseItemIndex < 2) {
                    throw new ParseException(String.format("item length is missing at index %d.", baseItemIndex));
                }
                int itemLen = ByteUtils.readInt(itemAllBytes, baseItemIndex, 2, false);
                // An item length counts its own 2 bytes, so at least 4 covers the length plus the
                // function number, and it must fit in the bytes left so the copy cannot overrun.
                // E.g. 8 bytes left and length 8 give a 6-byte item and end the loop.
                if (itemLen < 4 || itemLen > itemAllLen - baseItemIndex) {
                    throw new ParseException(String.format("item length is error.  length is %d, remaining is %d.",
                            itemLen, itemAllLen - baseItemIndex));
                }

                int itemPayloadLen = itemLen - 2;
                byte[] itemPayLoadBytes = new byte[itemPayloadLen];
                System.arraycopy(itemAllBytes, baseItemIndex + 2, itemPayLoadBytes, 0, itemPayloadLen);

                InMccMessage itemPacket = null;
                try {
                    itemPacket = parseItemData(sn, itemPayLoadBytes);
                } catch (ParseException | UnsupportedException e) {
                    e.printStackTrace();
                    LogFactory.sortLogger.error("MCC Message parseException", e);
                }
                //假如解析异常，则这条数据丢弃
                if (null != itemPacket) {
                    itemPacket.setLineId(lineId);
                    messageList.add(itemPacket);
                }

                // Advancing by the validated length keeps the walk going even when this item was
                // dropped.
                baseItemIndex += itemLen;
            }
        } else {
            throw new ParseException("data start byte is not 0xFFFF.");
        }

        return messageList;
    }


    /**
     * Reads the function number only to choose the subclass, and parseData reads it again to set
     * the order. Only heartbeat, start run, car block and ack are built; any other code, known or
     * unknown, throws UnsupportedException, which decode logs before dropping the item.
     */
    private static InMccMessage parseItemData(int sn, byte[] data) throws ParseException, UnsupportedException {
        int index = 0;
        int funType = ByteUtils.readInt(data, index, 2, false);

        MccOrder messageType = MccOrder.createOrder(funType);
        if (messageType == null) {
            throw new UnsupportedException("MCC Unsupported order, order is null, type is " + funType);
        }

        InMccMessage message = null;
        switch (messageType) {
            case HEART:
                message = new InHeartMessage(sn, data).parseData();
                break;
            case START_RUN:
                message = new InRunStartMessage(sn, data).parseData();
                break;
            case IN_CAR_BLOCK:
                message = new InCarBlockMessage(sn, data).parseData();
                break;
            case ACK:
                message = new InAckMessage(sn, data).parseData();
                break;
            default:
                throw new UnsupportedException(String.format("MCC Unsupported order, order is %d", messageType.getOrder()));
        }

        return message;
    }

}
