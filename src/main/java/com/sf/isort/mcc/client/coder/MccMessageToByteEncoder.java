/*
 * Copies the bytes that each OutMccMessage returns from getBytes() into the outbound buffer,
 * adding no framing of its own, so getBytes() must already return the full frame.
 */
package com.sf.isort.mcc.client.coder;

import com.sf.isort.mcc.protocol.OutMccMessage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class MccMessageToByteEncoder extends MessageToByteEncoder<OutMccMessage> {

    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, OutMccMessage outMccMessage, ByteBuf byteBuf) throws Exception {
        byteBuf.writeBytes(outMccMessage.getBytes());
    }
}
