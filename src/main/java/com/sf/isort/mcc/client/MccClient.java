/*
 * Keeps one TCP client connection to a host and port and hands decoded inbound messages to a
 * listener on a separate loop. The constructor starts a Looper that drains a MessageQueue into the
 * MessageListener. It also prepares a Netty Bootstrap whose pipeline, built by MccInitializer,
 * ends with a handler that adds to that same queue. connect() blocks for the life of one
 * connection and, unless close() has run, schedules itself again on a single-thread scheduler.
 * close() sets the closed flag first, then stops the scheduler, channel, event loop group and
 * looper, and reports a StartedEvent with false to the EventListener.
 */
package com.sf.isort.mcc.client;

import com.sf.isort.mcc.client.coder.MccByteToMessageDecoder;
import com.sf.isort.mcc.client.coder.MccMessageToByteEncoder;
import com.sf.isort.mcc.client.handler.InMccMessageHandler;
import com.sf.isort.mcc.client.handler.LoggingHandler;
import com.sf.isort.mcc.client.handler.MccConnectedHandler;
import com.sf.isort.mcc.protocol.InMccMessage;
import com.sf.isort.support.dispatcher.Looper;
import com.sf.isort.support.dispatcher.MessageQueue;
import com.sf.isort.support.event.Event;
import com.sf.isort.support.event.impl.StartedEvent;
import com.sf.isort.support.listener.EventListener;
import com.sf.isort.support.listener.MessageListener;
import com.sf.isort.support.log.LogFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MccClient {

    /**
     * With one thread, at most one reconnect attempt runs at a time, and each retry of connect()
     * occupies this thread for as long as its connection stays open.
     */
    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    private NioEventLoopGroup workGroup = new NioEventLoopGroup();

    private Bootstrap bootstrap;

    private ChannelFuture channelFuture;

    private EventListener<Event> eventListener;

    private String host;

    private int port;

    /**
     * The same queue instance goes to the InMccMessageHandler of every channel the bootstrap
     * opens, so each reconnect keeps feeding the one Looper built below.
     */
    private MessageQueue<InMccMessage> queue = new MessageQueue<>();

    private Looper<InMccMessage> looper = null;

    private String identify = "MCC";

    //不需要重连
    private volatile boolean closed = false;

    public MccClient(String identify,
                     String host,
                     int port,
                     MessageListener<InMccMessage> messageListener,
                     EventListener<Event> eventListener) {
        this.host = host;
        this.port = port;
        this.identify = identify;
        this.eventListener = eventListener;
        // loop() is called here, before the bootstrap is configured, so the consuming side is set
        // up before any channel can add messages to the queue.
        looper = new Looper<>(queue, messageListener);
        looper.loop();
        bootstrap = new Bootstrap();
        bootstrap.group(workGroup).channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true).handler(new MccInitializer());
    }

    /**
     * Blocks until the connection closes. After a failed connect or a dropped link, the finally
     * block schedules a retry in 10 seconds unless close() has been called. After close() it
     * returns at once.
     */
    public void connect() {
        try {
            if (closed) {
                return;
            }
            // If close() runs while this thread waits here, shutdownNow interrupts it; the
            // exception is logged, the interrupt flag is restored, and the finally block sees
            // closed and schedules nothing.
            channelFuture = bootstrap.connect(host, port).sync();
            channelFuture.channel().closeFuture().sync();
        } catch (InterruptedException e) {
            LogFactory.sortLogger.error("MCCClient interrupted", e);
            Thread.currentThread().interrupt();
        } finally {
            if (!closed) {
                executor.schedule(this::connect, 10, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * The closed field is set before the channel is closed so the blocked connect() schedules no
     * retry. The event loop group is shut down here and cannot serve later connects.
     */
    public void close() {
        closed = true;//手动停止不需重连
        executor.shutdownNow();
        if (channelFuture != null) {
            channelFuture.channel().close();
        }
        if (workGroup != null) {
            workGroup.shutdownGracefully();
        }
        StartedEvent event = new StartedEvent(this, false);
        eventListener.handle(event);
        looper.close();
    }

    class MccInitializer extends ChannelInitializer {
        @Override
        protected void initChannel(Channel ch) throws Exception {
            ch.pipeline().addLast(new IdleStateHandler(10, 4, 10));
            ch.pipeline().addLast(new MccConnectedHandler(identify, eventListener));
            ch.pipeline().addLast(new MccByteToMessageDecoder(identify));
            ch.pipeline().addLast(new MccMessageToByteEncoder());
            ch.pipeline().addLast(new LoggingHandler(identify));
            ch.pipeline().addLast(new InMccMessageHandler(queue));
        }
    }
}
