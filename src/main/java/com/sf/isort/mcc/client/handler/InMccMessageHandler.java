/*
 * Last inbound handler. It hands decoded business messages to the MessageQueue that MccClient's
 * Looper drains, and forwards messages flagged for redirect, converted to outbound form, to the
 * session registered under "MCC".
 */
package com.sf.isort.mcc.client.handler;

import com.sf.isort.mcc.protocol.InMccMessage;
import com.sf.isort.mcc.protocol.OutMccMessage;
import com.sf.isort.mcc.protocol.in.InHeartMessage;
import com.sf.isort.mcc.session.MCCSessionManager;
import com.sf.isort.support.dispatcher.MessageQueue;
import com.sf.isort.support.session.Session;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class InMccMessageHandler extends SimpleChannelInboundHandler<InMccMessage> {

    private MessageQueue<InMccMessage> messageQueue;

    public InMccMessageHandler(MessageQueue<InMccMessage> messageQueue) {
        this.messageQueue = messageQueue;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, InMccMessage inMccMessage) throws Exception {
        //心跳不放入消息队列，消息队列用于业务处理
        if (!(inMccMessage instanceof InHeartMessage)) {
            // Heartbeats are still checked for redirect below; only the queuing step skips them.
            messageQueue.add(inMccMessage);
        }
        //需要透传，则将当前消息直接封装成MCC消息，发送MCC
        if (inMccMessage.needRedirect()) {
            OutMccMessage outMccMessage = inMccMessage.convert2Mcc();
            if (null == outMccMessage) {
                return;
            }
            // The lookup uses the fixed id "MCC", not this client's identify; if no session is
            // registered under it, the converted message is dropped.
            Session session = MCCSessionManager.getInstance().getSession("MCC");
            if (session != null) {
                session.write(outMccMessage);
            }
        }
    }
}
