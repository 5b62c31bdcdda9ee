/*
 * Splits the inbound byte stream into frames and turns each frame into InMccMessage objects. A
 * frame starts with the marker bytes STX_HIGH and STX_LOWER, then an unsigned 16-bit total length
 * and an unsigned 16-bit sequence number, then length minus 6 payload bytes. A two-state machine
 * keeps the parsed header across decode calls while the payload is still arriving. Bytes that do
 * not start a frame are gathered in errorData and logged as one hex dump when the next valid
 * marker appears.
 */
package com.sf.isort.mcc.client.coder;

import com.sf.isort.mcc.protocol.InMccMessage;
import com.sf.isort.mcc.protocol.MccMessage;
import com.sf.isort.mcc.protocol.decoder.MccMessageDecoder;
import com.sf.isort.support.log.LogFactory;
import com.sf.isort.support.utils.HexUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class MccByteToMessageDecoder extends ByteToMessageDecoder {
    private enum State {
        HEAD,
        PAYLOAD
    }

    /**
     * Kept between calls: in PAYLOAD the six header bytes are already consumed, and pkgLength and
     * pkgSeq describe the frame still waiting for its payload.
     */
    private State currentState = State.HEAD;

    private int pkgLength = 0;

    private int pkgSeq = 0;

    /**
     * Holds discarded bytes; when errIndex reaches 1024 it restarts at 0, so older bytes are
     * overwritten by newer ones.
     */
    private byte[] errorData = new byte[1024];

    private int errIndex = 0;

    private String identify;

    public MccByteToMessageDecoder(String identify){
        this.identify = identify;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf byteBuf, List<Object> list) throws Exception {
        try {
            switch (currentState) {
                case HEAD:
                    //字节不足
                    if (byteBuf.readableBytes() < 8) {
                        return;
                    }
                    //包头为两个0xFF，其后为包长度和包序号
                    byte high = byteBuf.readByte();
                    // Returning after consuming bytes is enough, because ByteToMessageDecoder calls
                    // decode again as long as bytes are being consumed.
                    if (high == MccMessage.STX_HIGH) {
                        byte lower = byteBuf.readByte();
                        if (lower != MccMessage.STX_LOWER) {
                            if (errIndex >= errorData.length) {
                                errIndex = 0;
                            }
                            errorData[errIndex] = lower;
                            errIndex++;
                            return;
                        }
                        if (errIndex > 0) {
                            byte[] outData = new byte[errIndex];
                            System.arraycopy(errorData, 0, outData, 0, errIndex);
                            LogFactory.otherLogger.error(String.format("%s %s", this.identify, " 接收到MCC异常数据：" + HexUtils.bytesToHexString(outData)));
                            errorData = new byte[1024];
                            errIndex = 0;
                        }
                        pkgLength = byteBuf.readUnsignedShort();
                        pkgSeq = byteBuf.readUnsignedShort();
                        currentState = State.PAYLOAD;
                        break;
                    }
                    if (errIndex >= errorData.length) {
                        errIndex = 0;
                    }
                    errorData[errIndex] = high;
                    errIndex++;
                    return;
                case PAYLOAD:
                    break;
                default:
                    return;
            }
            //字节不足
            if (byteBuf.readableBytes() < (pkgLength - 6)) {
                return;
            }
            // The header is written back in front of the payload so MccMessageDecoder gets the
            // whole frame of exactly pkgLength bytes. For example, pkgLength 20 means 14 payload
            // bytes must be readable, and they are copied without moving the reader index and then
            // skipped.
            ByteBuf dataBuf = ctx.alloc().buffer(pkgLength, pkgLength);
            byte[] data;
            try {
                dataBuf.writeByte(MccMessage.STX_HIGH);
                dataBuf.writeByte(MccMessage.STX_LOWER);
                dataBuf.writeShort(pkgLength);
                dataBuf.writeShort(pkgSeq);
                dataBuf.writeBytes(byteBuf, byteBuf.readerIndex(), pkgLength - 6);
                byteBuf.skipBytes(pkgLength - 6);
                data = new byte[dataBuf.readableBytes()];
                dataBuf.readBytes(data);
            } finally {
                dataBuf.release();
            }
            List<InMccMessage> inMessages = MccMessageDecoder.decode(data);
            list.addAll(inMessages);
            //重置状态，重置头标识
            currentState = State.HEAD;
        } catch (Exception e) {
            LogFactory.otherLogger.error(String.format("%s Codec Exception", this.identify), e);
            // Resetting to HEAD makes the next call scan for a marker again; bytes of the failed
            // frame that were already consumed are not read again.
            currentState = State.HEAD;
        }

    }
}
