/*
 * Stand-in for the push service's server, which can't be had here: accepts the dispatcher's
 * connection on loopback and prints each frame that arrives, until the dispatcher closes it.
 * Run: java stubs/PushServer.java [port]
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

public class PushServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9270;
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
                DataInputStream in = new DataInputStream(server.accept().getInputStream())) {
            while (true) {
                int taskId = in.readInt();
                int type = in.readByte();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                System.out.println("task " + taskId + " type " + type + ": " + new String(body, StandardCharsets.UTF_8));
            }
        } catch (EOFException closed) {
            // the dispatcher is done
        }
    }
}
