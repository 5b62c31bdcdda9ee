/*
 * Tracks the channel lifecycle. On activation it wraps the channel in a Session, stores it both as
 * a channel attribute and in MCCSessionManager under identify, and reports a connected
 * ConnectedEvent. On deactivation or an exception it closes and unregisters that session, and only
 * deactivation also reports a disconnected event. It also reacts to the IdleStateHandler placed
 * before it, dropping the session after 10 seconds without reads and sending a heartbeat after 4
 * seconds without writes.
 */
package com.sf.isort.mcc.client.handler;

import com.sf.isort.mcc.protocol.out.OutHeartMessage;
import com.sf.isort.mcc.session.MCCSessionManager;
import com.sf.isort.support.event.Event;
import com.sf.isort.support.event.impl.ConnectedEvent;
import com.sf.isort.support.listener.EventListener;
import com.sf.isort.support.log.LogFactory;
import com.sf.isort.support.session.AttributeKeys;
import com.sf.isort.support.session.Session;
import com.sf.isort.support.utils.ChannelUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * mcc连接的处理器，处理连接、断开与心跳
 */
public class MccConnectedHandler extends ChannelInboundHandlerAdapter {

    protected EventListener<Event> connectListener = null;

    protected String identify;//客户端的标识

    public MccConnectedHandler(String identify, EventListener<Event> connectListener) {
        this.identify = identify;
        this.connectListener = connectListener;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        //连接成功 存储连接的session，连接异常时能够使用
        LogFactory.sortLogger.info(String.format("%s连接成功", identify));
        Session session = new Session(ctx.channel());
        session.setSessionUniqueId(identify);
        // The attribute lets disConnect find this session from the context later, without a lookup
        // in the manager.
        ctx.channel().attr(AttributeKeys.SESSION).set(session);
        MCCSessionManager.getInstance().addSession(session.getSessionUniqueId(), session);
        notifyConnectEvent(ctx.channel(), true);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        LogFactory.sortLogger.info(String.format("%s连接断开", identify));
        disConnect(ctx);
        notifyConnectEvent(ctx.channel(), false);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The call to super passes the exception on to the next handler before the session is torn
        // down; no ConnectedEvent is sent here, because channelInactive sends it once the channel
        // closes.
        super.exceptionCaught(ctx, cause);
        LogFactory.sortLogger.error(String.format("%s连接异常断开", identify), cause);
        disConnect(ctx);
    }

    protected void disConnect(ChannelHandlerContext ctx) {
        // This is null when channelActive never ran for this channel, and then the method does
        // nothing.
        Session session = ctx.channel().attr(AttributeKeys.SESSION).get();
        if (session != null) {
            session.close();
            MCCSessionManager.getInstance().removeSession(session.getSessionUniqueId());
        }
    }

    public void notifyConnectEvent(Channel channel, boolean isConnected) {
        ConnectedEvent event = new ConnectedEvent(channel, isConnected, ChannelUtils.getRemoteAddress(channel));
        connectListener.handle(event);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // ALL_IDLE events fall through both branches and are ignored; only read and write
            // idleness are handled.
            if (e.state() == IdleState.READER_IDLE) {
                LogFactory.sortLogger.info(String.format("%s 10秒无心跳,重连", identify));
                disConnect(ctx);
            } else if (e.state() == IdleState.WRITER_IDLE) {
                ctx.channel().writeAndFlush(new OutHeartMessage("", 4));
            }
        }
    }
}
