/*
 * Checks the MCC codec with no network: how the decoder checks a frame and treats each item in it,
 * and the bytes each outgoing message type writes after the header. The expected values are
 * written as spaced hex. HEADER_REST supplies sn 7, the 0001 field and the line id, so each test
 * spells out only the start, the length and the items.
 */
package com.sf.isort.mcc.protocol;

import com.sf.isort.mcc.protocol.decoder.MccMessageDecoder;
import com.sf.isort.mcc.protocol.in.InAckMessage;
import com.sf.isort.mcc.protocol.out.OutCarBlockMessage;
import com.sf.isort.mcc.protocol.out.OutFaultReportMessage;
import com.sf.isort.mcc.protocol.out.OutHeartMessage;
import com.sf.isort.mcc.protocol.out.OutRunStartMessage;
import com.sf.isort.mcc.protocol.out.OutScramMessage;
import com.sf.isort.mcc.protocol.out.OutStartMCCMessage;
import com.sf.isort.mcc.protocol.out.OutStartModeMessage;
import com.sf.isort.mcc.protocol.out.OutStartResultMessage;
import com.sf.isort.mcc.protocol.out.OutStatusReportMessage;
import com.sf.isort.status.status.IStatus;
import com.sf.isort.support.entity.Fault;
import com.sf.isort.support.protocol.exception.ParseException;

import io.netty.buffer.ByteBufUtil;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ProtocolTest {

    private static final String HEADER_REST = "0007 0001 43432D312D322D332020";

    @Test
    void rejectsBadFramesAndDropsBadItems() throws Exception {
        // Start bytes FF 00 instead of FF FF; the length 0x18 = 24 is right for this frame.
        assertThrows(ParseException.class, () -> MccMessageDecoder.decode(hex("FF00 0018" + HEADER_REST + "0006 0001 0004")));
        // The length 0x19 = 25 is one more than the 24 bytes there: 4 of start and length, 14 of
        // header, and a 6-byte item.
        assertThrows(ParseException.class, () -> MccMessageDecoder.decode(hex("FFFF 0019" + HEADER_REST + "0006 0001 0004")));

        // a heartbeat with no period, an unknown function number, one that is not decoded, then an ack
        List<InMccMessage> items = MccMessageDecoder.decode(
                hex("FFFF 0028" + HEADER_REST + "0004 0001  0006 0063 0000  0006 01F4 0000  0006 000A 0009"));
        // Of four items only the ack is kept; the others are dropped without failing the frame.
        assertEquals(1, items.size());
        InAckMessage ack = (InAckMessage) items.get(0);
        // The ack's payload 0009 is the sn it acknowledges, while its own sn 7 and line id come
        // from the frame header.
        assertEquals(9, ack.getAckSn());
        assertEquals(7, ack.getSn());
        assertEquals("CC-1-2-3", ack.getLineId());
    }

    @Test
    void laysOutEachPayload() {
        IStatus status = new IStatus() {
            public int getDeviceType() {
                return 4;
            }

            public int getDeviceNo() {
                return 9;
            }

            public int getStatusCode() {
                return 2;
            }
        };
        // The 3-character vendor code "IH0" takes up 4 bytes, the last one zero.
        assertItem("0008 0000 49483000", new OutStartMCCMessage("L", "IH0"));
        // The item length counts its own 2 bytes and the function's 2 bytes, so a one-byte mode
        // gives 5.
        assertItem("0005 01F4 01", new OutStartModeMessage("L", 1));
        assertItem("0006 012C 0002", new OutStartResultMessage("L", 2));
        assertItem("0008 0190 0002 0096", new OutRunStartMessage("L", 2, 150));
        // Length 10 = 2 + 2 + type 2 + cars 3 and 5 at 2 bytes each.
        assertItem("000A 00B4 0001 0003 0005", new OutCarBlockMessage("L", 1, Arrays.asList(3, 5)));
        assertItem("0008 0140 0001 0002", new OutScramMessage("L", Arrays.asList(1, 2)));
        // 258 is 0x0102; device type and table index take one byte each, so the item is 4 + 1 + 1
        // + 2 + 2 = 10.
        assertItem("000A 014A 03 01 0102 0007", new OutFaultReportMessage("L", Collections.singletonList(new Fault(3, 1, 258, 7))));
        // Device type 4, device number 9 and status code 2 take two bytes each.
        assertItem("000A 014B 0004 0009 0002", new OutStatusReportMessage("L", Collections.singletonList(status)));
        assertItem("0006 0001 0004", new OutHeartMessage("L", 4));
    }

    /**
     * Compares what follows the 18-byte header: item length, function number and payload.
     */
    private static void assertItem(String expected, OutMccMessage message) {
        byte[] bytes = message.getBytes();
        // message.toString() is the failure text, so a mismatch names the message type.
        assertArrayEquals(hex(expected), Arrays.copyOfRange(bytes, 18, bytes.length), message.toString());
    }

    private static byte[] hex(String text) {
        return ByteBufUtil.decodeHexDump(text.replace(" ", ""));
    }
}
