/*
 * Runs real MccClient instances over loopback against ServerSocket peers. It checks connect
 * events, framing both ways, heartbeats, dropping and reconnecting, shutdown, and passing a
 * message from one link to another. The listeners only add to two blocking queues, which the test
 * thread polls with timeouts. Sends go through the MCCSessionManager singleton by identify, so
 * every test shares that state.
 */
package com.sf.isort.mcc.client;

import com.sf.isort.mcc.protocol.InMccMessage;
import com.sf.isort.mcc.protocol.in.InCarBlockMessage;
import com.sf.isort.mcc.protocol.out.OutStartMCCMessage;
import com.sf.isort.mcc.session.MCCSessionManager;
import com.sf.isort.support.event.Event;
import com.sf.isort.support.event.impl.ConnectedEvent;
import com.sf.isort.support.event.impl.StartedEvent;

import io.netty.buffer.ByteBufUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The real client over loopback, against a server socket that plays the MCC.
 */
class MccClientTest {

    /**
     * The 10-byte line id field as it goes over the wire for "CC-1-2-3", padded to full width; the
     * start message sent below carries these same bytes.
     */
    private static final String LINE_ID = "43432D312D322D332020";

    /**
     * Filled by the clients' threads through the event listener and drained by next.
     */
    private final BlockingQueue<Event> events = new LinkedBlockingQueue<>();

    private final BlockingQueue<InMccMessage> messages = new LinkedBlockingQueue<>();

    /**
     * Kept so closeAll can end everything a test opened, even after a failed assertion.
     */
    private final List<MccClient> clients = new ArrayList<>();

    private final List<ServerSocket> servers = new ArrayList<>();

    @AfterEach
    void closeAll() throws Exception {
        for (MccClient client : clients) {
            client.close();
        }
        for (ServerSocket server : servers) {
            server.close();
        }
        // Waits up to 50 × 100 ms, that is 5 s, for the shared manager to drop the "MCC" session,
        // so a later test does not find it.
        for (int i = 0; i < 50 && MCCSessionManager.getInstance().getSession("MCC") != null; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void connectsReceivesAndSends() throws Exception {
        ServerSocket server = server();
        start("MCC", server);
        Socket peer = server.accept();
        ConnectedEvent up = next(ConnectedEvent.class);
        assertTrue(up.isConnected());
        // The address reported is the peer's host and port, here the server's own port.
        assertEquals("127.0.0.1:" + server.getLocalPort(), up.getRemoteAddress());

        // a heartbeat, then a car block request (type 1, cars 3 and 5), in one frame
        peer.getOutputStream().write(hex("FFFF0022 0007 0001" + LINE_ID + "0006 0001 0004 000A 0118 0001 0003 0005"));
        // Only the car block request arrives; the heartbeat item in the same frame never reaches
        // the listener, as the empty queue at the end also shows.
        InMccMessage received = messages.poll(5, TimeUnit.SECONDS);
        assertEquals(InCarBlockMessage.class, received.getClass());
        assertEquals(Arrays.asList(3, 5), ((InCarBlockMessage) received).getCarList());

        OutStartMCCMessage start = new OutStartMCCMessage("CC-1-2-3", "IH01");
        assertTrue(MCCSessionManager.getInstance().sendMessage("MCC", start));
        // The sn comes from the counter shared by all clients, so the expected bytes take it from
        // the message itself.
        String sn = String.format("%04X", start.getSn());
        // 26 = 0x1A bytes in all: FFFF, length, sn, 0001, the line id, then an 8-byte item with
        // function 0 and the vendor code.
        assertArrayEquals(hex("FFFF001A" + sn + "0001" + LINE_ID + "0008 0000 49483031"), read(peer, 26));

        peer.close();
        assertFalse(next(ConnectedEvent.class).isConnected());
        // With the link down, there is no "MCC" session to write to.
        assertFalse(MCCSessionManager.getInstance().sendMessage("MCC", start));
        assertTrue(messages.isEmpty());
    }

    @Test
    void heartbeatsWhenIdleDropsWhenSilentAndReconnects() throws Exception {
        ServerSocket server = server();
        start("WATCH", server);
        Socket first = server.accept();
        long connected = System.nanoTime();
        // Bytes 6 to 23 of the first frame, skipping the start, length and sn: 0001, a line id
        // field of ten 0x20 bytes, and a heartbeat item with period 4.
        assertArrayEquals(hex("0001 20202020202020202020 0006 0001 0004"), Arrays.copyOfRange(read(first, 24), 6, 24));
        // The server sends nothing, so about 4 s of idling brings the first heartbeat;
        // assertSeconds allows ±1.5 s.
        assertSeconds(4, connected);
        while (first.getInputStream().read() >= 0) {
            // heartbeats go on until the client drops the silent link
        }
        long dropped = System.nanoTime();
        // Sending heartbeats does not keep the link; with nothing received for about 10 s, the
        // client closes it.
        assertSeconds(10, connected);
        assertNotNull(server.accept());
        // The next connect comes about 10 s after the drop; the 15 s accept timeout bounds the
        // wait.
        assertSeconds(10, dropped);
    }

    @Test
    void closeWhileDownEndsTheClient() throws Exception {
        // Snapshot taken before the client exists, so every thread that appears later is the
        // client's.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ServerSocket server = server();
        MccClient client = start("CLOSE", server);
        // Accepting and closing at once gives one up event and then one down event.
        server.accept().close();
        assertTrue(next(ConnectedEvent.class).isConnected());
        assertFalse(next(ConnectedEvent.class).isConnected());
        client.close();
        assertFalse(next(StartedEvent.class).isStarted());
        // a pending connect that runs only after close() makes no link and schedules nothing
        client.connect();
        // Three seconds with no connection is taken as proof that the late connect opened nothing.
        server.setSoTimeout(3000);
        assertThrows(SocketTimeoutException.class, server::accept);
        // with every thread of the client ended, no retry is left to connect again
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                // Each new thread gets up to 15 s to finish before the test calls it leaked.
                thread.join(15000);
                assertFalse(thread.isAlive(), thread.getName());
            }
        }
    }

    @Test
    void passesRunStartToTheMccSession() throws Exception {
        ServerSocket mcc = server();
        ServerSocket other = server();
        start("MCC", mcc);
        Socket mccPeer = mcc.accept();
        start("WMS", other);
        Socket otherPeer = other.accept();
        // Drains both up events so later waits start clean.
        next(ConnectedEvent.class);
        next(ConnectedEvent.class);

        // run start: shift 2, speed 150
        otherPeer.getOutputStream().write(hex("FFFF001A 0009 0001" + LINE_ID + "0008 0190 0002 0096"));
        // The frame arrives on the MCC's socket even though it was written to the WMS link.
        byte[] passed = read(mccPeer, 26);
        // Bytes 4 and 5, the sn, are left out of both comparisons; the rest must match what was
        // sent, from 0001 to the 0x190 item with shift 2 and speed 0x96, that is 150.
        assertArrayEquals(hex("FFFF001A"), Arrays.copyOfRange(passed, 0, 4));
        assertArrayEquals(hex("0001" + LINE_ID + "0008 0190 0002 0096"), Arrays.copyOfRange(passed, 6, 26));
    }

    private ServerSocket server() throws IOException {
        // Port 0 lets the system choose a free port; binding to loopback keeps the test off the
        // network.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Makes accept fail after 15 s instead of hanging when the client never connects.
        server.setSoTimeout(15000);
        servers.add(server);
        return server;
    }

    private MccClient start(String identify, ServerSocket server) {
        MccClient client = new MccClient(identify, "127.0.0.1", server.getLocalPort(), messages::add, events::add);
        clients.add(client);
        // Each client connects on a daemon thread of its own, so the test thread can go on to
        // accept, and a thread left behind does not keep the JVM alive.
        Thread thread = new Thread(client::connect);
        thread.setDaemon(true);
        thread.start();
        return client;
    }

    /**
     * Skips events of other types and fails if 5 s pass with no event.
     */
    private <T extends Event> T next(Class<T> type) throws InterruptedException {
        Event event;
        do {
            event = events.poll(5, TimeUnit.SECONDS);
            assertNotNull(event, "no " + type.getSimpleName());
        } while (!type.isInstance(event));
        return type.cast(event);
    }

    private static byte[] read(Socket socket, int length) throws IOException {
        socket.setSoTimeout(15000);
        byte[] bytes = new byte[length];
        // readFully blocks until exactly length bytes are there, and fails at end of stream or
        // after the 15 s timeout.
        new DataInputStream(socket.getInputStream()).readFully(bytes);
        return bytes;
    }

    private static void assertSeconds(double expected, long since) {
        double seconds = (System.nanoTime() - since) / 1e9;
        assertTrue(Math.abs(seconds - expected) < 1.5, "took " + seconds + " s, not about " + expected);
    }

    private static byte[] hex(String text) {
        return ByteBufUtil.decodeHexDump(text.replace(" ", ""));
    }
}
