package com.igexin.push.core.task;

import com.igexin.push.base.BaseTask;

public final class PushTaskDispatcher$19 extends BaseTask {
    final PushTaskDispatcher dispatcher;
    final boolean flag;
    final String value;

    public PushTaskDispatcher$19(PushTaskDispatcher dispatcher, boolean flag, String value) {
        this.dispatcher = dispatcher;
        this.flag = flag;
        this.value = value;
    }

    @Override
    public final void execute() throws Exception {
        PushTaskDispatcher.prepare();
        // The flag picks type 50 when true and 49 when false; the string is wrapped before sending
        // under this task's id.
        PushTaskDispatcher.send(this.taskId, this.flag ? 50 : 49, PushTaskDispatcher.wrapString(this.value));
    }
}
