/*
 * Logs every message crossing the pipeline in both directions. The raw hex bytes always go to
 * rawLogger, and the message's toString goes to sortLogger unless its order is HEART. The handler
 * sits after the codec handlers, so inbound objects arrive already decoded as InMccMessage, and
 * outbound writes reach it before the encoder turns them into bytes.
 */
package com.sf.isort.mcc.client.handler;

import com.sf.isort.mcc.protocol.InMccMessage;
import com.sf.isort.mcc.protocol.MccOrder;
import com.sf.isort.mcc.protocol.OutMccMessage;
import com.sf.isort.support.log.LogFactory;
import com.sf.isort.support.utils.HexUtils;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

public class LoggingHandler extends ChannelDuplexHandler {

    private String identify;

    public LoggingHandler(String identify) {
        this.identify = identify;
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        // Any outbound object that is not an OutMccMessage fails this cast, so only those messages
        // can be written through this pipeline.
        OutMccMessage outMessage = (OutMccMessage) msg;
        LogFactory.rawLogger.info(String.format("%s SEND: %s", identify, HexUtils.bytesToHexString(outMessage.getBytes())));
        MccOrder order = outMessage.getOrder();
        //只打印非心跳的消息
        if (order != MccOrder.HEART) {
            LogFactory.sortLogger.info(String.format("%s SEND: %s", identify, outMessage.toString()));
        }
        super.write(ctx, msg, promise);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        InMccMessage inMessage = (InMccMessage) msg;
        LogFactory.rawLogger.info(String.format("%s RCV: %s", identify, HexUtils.bytesToHexString(inMessage.getBytes())));
        MccOrder order = inMessage.getOrder();
        //只打印非心跳的消息
        if (order != MccOrder.HEART) {
            LogFactory.sortLogger.info(String.format("%s RCV: %s", identify, inMessage.toString()));
        }
        super.channelRead(ctx, msg);
    }
}
