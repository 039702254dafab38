/*
 * Turns each dispatch into a SendValueTask, numbers it from a static counter and runs it at once
 * on the calling thread. The task opens the shared connection if needed and writes one
 * length-prefixed frame. Both the counter and the stream are static, so every dispatcher in the
 * process shares one id sequence and one socket.
 */
package com.igexin.push.core.task;

import com.igexin.push.base.BaseTask;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class PushTaskDispatcher {
    /**
     * Pre-incremented before use, so the first task gets id 1 and the second gets 2.
     */
    private static int nextTaskId;
    private static DataOutputStream out;

    public void dispatch(boolean flag, String value) throws Exception {
        BaseTask task = new SendValueTask(this, flag, value);
        task.taskId = ++nextTaskId;
        task.execute();
    }

    static void prepare() throws Exception {
        if (out == null) {
            // The properties are read only while out is still null, so they must be set before the
            // first dispatch; changing them later has no effect.
            String host = System.getProperty("push.host", "localhost");
            // If push.port is missing or not a number, Integer.getInteger falls back to 9270.
            out = new DataOutputStream(new Socket(host, Integer.getInteger("push.port", 9270)).getOutputStream());
        }
    }

    /** Writes one frame: task id, type, body length, body. */
    static void send(int taskId, int type, byte[] body) throws Exception {
        // DataOutputStream writes the id and the length as 4-byte big-endian values, and the type
        // as a single byte; id 1, type 50 and body on become 00000001 32 00000002 6F6E.
        out.writeInt(taskId);
        out.writeByte(type);
        // The length counts bytes, not characters: schön encodes to 6 UTF-8 bytes for 5
        // characters.
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    static byte[] wrapString(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public static final class SendValueTask extends BaseTask {
        final PushTaskDispatcher dispatcher;
        final boolean flag;
        final String value;

        public SendValueTask(PushTaskDispatcher dispatcher, boolean flag, String value) {
            this.dispatcher = dispatcher;
            this.flag = flag;
            this.value = value;
        }

        @Override
        public final void execute() throws Exception {
            // prepare has to run first, because send writes to out, which is null until then.
            PushTaskDispatcher.prepare();
            // The flag picks type 50 when true and 49 when false; the string is wrapped before sending
            // under this task's id.
            PushTaskDispatcher.send(this.taskId, this.flag ? 50 : 49, PushTaskDispatcher.wrapString(this.value));
        }
    }
}
