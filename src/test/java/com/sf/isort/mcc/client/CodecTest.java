/*
 * Feeds bytes and messages through an embedded Netty channel with no socket. The first test checks
 * how the decoder splits a byte stream into frames and messages. The second checks what the
 * logging handler writes for each direction. Both tests catch the log text by replacing System.err
 * with a buffer while the channel is fed, then search that text.
 */
package com.sf.isort.mcc.client;

import com.sf.isort.mcc.client.coder.MccByteToMessageDecoder;
import com.sf.isort.mcc.client.handler.LoggingHandler;
import com.sf.isort.mcc.protocol.InMccMessage;
import com.sf.isort.mcc.protocol.in.InCarBlockMessage;
import com.sf.isort.mcc.protocol.in.InHeartMessage;
import com.sf.isort.mcc.protocol.out.OutHeartMessage;
import com.sf.isort.mcc.protocol.out.OutStartMCCMessage;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The framing of the byte stream, and the traffic log; the loggers write to standard error.
 */
class CodecTest {

    @Test
    void splitsTheStreamIntoFrames() throws Exception {
        // The "T" passed in starts each log line, which the assertions below match on.
        EmbeddedChannel channel = new EmbeddedChannel(new MccByteToMessageDecoder("T"));
        String log = capturingErr(() -> {
            // garbage, then a heartbeat and a car block request in one frame that comes in two reads
            channel.writeInbound(Unpooled.wrappedBuffer(hex("0102 FFFF0022 0007 0001 4343")));
            // Only 10 of the 34 bytes that length field 0x22 asks for have come, so the decoder
            // keeps them and nothing can be read yet.
            assertNull(channel.readInbound());
            // These 24 bytes complete the 34-byte frame: the rest of the 10-byte line id, a 6-byte
            // item with function 1 and period 4, and a 10-byte item with function 0x118, type 1
            // and cars 3 and 5.
            channel.writeInbound(Unpooled.wrappedBuffer(hex("2D312D322D332020 0006 0001 0004 000A 0118 0001 0003 0005")));
        });
        // The two bytes before FF FF are not part of any frame, and their hex goes to the other
        // logger.
        assertTrue(log.contains("other - T  接收到MCC异常数据：0102"), log);
        // One frame yields two messages, read out in the order of their items.
        assertEquals(4, ((InHeartMessage) channel.readInbound()).getPeriod());
        assertEquals(3, ((InCarBlockMessage) channel.readInbound()).getCarList().get(0));
        assertNull(channel.readInbound());
    }

    @Test
    void logsEveryMessageInHexAndAllButHeartbeatsReadably() throws Exception {
        EmbeddedChannel channel = new EmbeddedChannel(new LoggingHandler("T"));
        OutStartMCCMessage start = new OutStartMCCMessage("CC-1-2-3", "IH01");
        OutHeartMessage heart = new OutHeartMessage("", 4);
        // Built straight from a payload and parsed, so the inbound side needs no decoder.
        InMccMessage block = new InCarBlockMessage(7, hex("0118 0001 0003")).parseData();
        String log = capturingErr(() -> {
            channel.writeOutbound(start, heart);
            channel.writeInbound(block);
        });
        assertTrue(log.contains("raw - T SEND: " + ByteBufUtil.hexDump(start.getBytes()).toUpperCase()), log);
        assertTrue(log.contains("sort - T SEND: 起始消息(0x0) 供应商:IH01"), log);
        assertTrue(log.contains("raw - T SEND: " + ByteBufUtil.hexDump(heart.getBytes()).toUpperCase()), log);
        // Heartbeats appear only in the raw hex log, not in the readable one.
        assertFalse(log.contains("sort - T SEND: 心跳"), log);
        // The raw log shows exactly the bytes the message was built from.
        assertTrue(log.contains("raw - T RCV: 011800010003"), log);
        assertTrue(log.contains("sort - T RCV: 锁车/解锁请求(0x118) 操作类型:1 小车号:3"), log);
    }

    /**
     * Catches everything printed to System.err while action runs. UTF-8 on both ends keeps the
     * Chinese log text intact, and the finally puts the old stream back even when an assertion
     * inside fails.
     */
    private static String capturingErr(Runnable action) throws UnsupportedEncodingException {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true, "UTF-8"));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return new String(captured.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] hex(String text) {
        // Spaces only group the bytes for reading; they are stripped before decoding.
        return ByteBufUtil.decodeHexDump(text.replace(" ", ""));
    }
}
