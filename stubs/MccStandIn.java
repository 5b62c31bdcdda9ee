/*
 * Stand-in for the MCC, the sorter's main control computer. The MCC is a device and is not rebuilt
 * here: this stand-in answers nothing by itself. It listens on a port, takes one client at a time,
 * prints each frame it receives as a line of hex, and writes each line of hex typed on its
 * standard input to the client. Run it with the JDK's source launcher:
 *
 *     java stubs/MccStandIn.java 9000
 */

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class MccStandIn {

    private static volatile Socket client;

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
        System.out.println("MCC stand-in listening on port " + server.getLocalPort());
        Thread input = new Thread(MccStandIn::sendTypedLines);
        input.setDaemon(true);
        input.start();
        while (true) {
            Socket socket = server.accept();
            client = socket;
            System.out.println("client connected: " + socket.getRemoteSocketAddress());
            try {
                printFrames(new DataInputStream(socket.getInputStream()));
            } catch (IOException e) {
                // the link is gone; wait for the next client
            } finally {
                client = null;
                socket.close();
                System.out.println("client gone: " + socket.getRemoteSocketAddress());
            }
        }
    }

    /**
     * Skips to the next FF FF, reads the 2-byte length of the whole frame that follows, and prints
     * the frame in hex.
     */
    private static void printFrames(DataInputStream in) throws IOException {
        int previous = 0;
        while (true) {
            int current = in.read();
            if (current < 0) {
                throw new EOFException();
            }
            if (previous == 0xFF && current == 0xFF) {
                int length = in.readUnsignedShort();
                byte[] frame = new byte[Math.max(length, 4)];
                frame[0] = (byte) 0xFF;
                frame[1] = (byte) 0xFF;
                frame[2] = (byte) (length >> 8);
                frame[3] = (byte) length;
                in.readFully(frame, 4, frame.length - 4);
                System.out.println("RCV " + toHex(frame));
                current = 0;
            }
            previous = current;
        }
    }

    private static void sendTypedLines() {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                String hex = line.replaceAll("\\s", "");
                Socket socket = client;
                if (hex.isEmpty()) {
                    continue;
                } else if (hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]*")) {
                    System.out.println("not hex: " + line);
                } else if (socket == null) {
                    System.out.println("no client");
                } else {
                    byte[] bytes = new byte[hex.length() / 2];
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                    }
                    try {
                        OutputStream out = socket.getOutputStream();
                        out.write(bytes);
                        out.flush();
                        System.out.println("SENT " + toHex(bytes));
                    } catch (IOException e) {
                        System.out.println("send failed: " + e.getMessage());
                    }
                }
            }
        } catch (IOException e) {
            System.out.println("standard input failed: " + e.getMessage());
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
