/*
 * Example program wiring a message listener and an event listener into one MccClient. Both
 * listeners send through the MCCSessionManager singleton under "MCC", the same identify the client
 * is built with; with a different identify, sendMessage would find no session. connect runs on its
 * own thread so that main can go on reading standard input.
 */
package com.sf.isort.mcc.example;

import com.sf.isort.mcc.client.MccClient;
import com.sf.isort.mcc.protocol.InMccMessage;
import com.sf.isort.mcc.protocol.in.InCarBlockMessage;
import com.sf.isort.mcc.protocol.out.OutCarBlockMessage;
import com.sf.isort.mcc.protocol.out.OutStartMCCMessage;
import com.sf.isort.mcc.session.MCCSessionManager;
import com.sf.isort.support.event.Event;
import com.sf.isort.support.event.impl.ConnectedEvent;
import com.sf.isort.support.event.impl.StartedEvent;
import com.sf.isort.support.listener.EventListener;
import com.sf.isort.support.listener.MessageListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The caller's part, in short: prints what comes, starts the MCC once connected, answers each car
 * block request, and closes the client when its standard input ends. Not a test.
 *
 * <pre>mvn -q test-compile exec:java -Dexec.args="127.0.0.1 9000 CC-1-2-3"</pre>
 */
public class MccClientExample {

    public static void main(String[] args) throws IOException {
        // Positional arguments: host, then port, then line id; each must be there.
        String host = args[0];
        int port = Integer.parseInt(args[1]);
        String lineId = args[2];

        MessageListener<InMccMessage> messageListener = message -> {
            System.out.println("received: " + message);
            if (message instanceof InCarBlockMessage) {
                InCarBlockMessage request = (InCarBlockMessage) message;
                // Answers a car block request with the same type and car list, under this line id.
                MCCSessionManager.getInstance().sendMessage("MCC",
                        new OutCarBlockMessage(lineId, request.getType(), request.getCarList()));
            }
        };
        EventListener<Event> eventListener = event -> {
            if (event instanceof ConnectedEvent) {
                ConnectedEvent connected = (ConnectedEvent) event;
                System.out.println("connected: " + connected.isConnected() + " " + connected.getRemoteAddress());
                if (connected.isConnected()) {
                    // Sends a start message with vendor code "IH01" on each up event, before
                    // anything else is sent on that link.
                    MCCSessionManager.getInstance().sendMessage("MCC", new OutStartMCCMessage(lineId, "IH01"));
                }
            } else if (event instanceof StartedEvent) {
                System.out.println("started: " + ((StartedEvent) event).isStarted());
            }
        };

        MccClient client = new MccClient("MCC", host, port, messageListener, eventListener);
        new Thread(client::connect, "mcc-connect").start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        while (input.readLine() != null) {
            // the client runs until standard input ends
        }
        // Closing makes the client report started: false through the event listener.
        client.close();
    }
}
