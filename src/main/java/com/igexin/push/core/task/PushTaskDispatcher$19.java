package com.igexin.push.core.task;

import com.igexin.push.base.BaseTask;

public final class PushTaskDispatcher$19 extends BaseTask {
    final PushTaskDispatcher dispatcher;
    final boolean val$flag;
    final String val$value;

    public PushTaskDispatcher$19(PushTaskDispatcher pushTaskDispatcher, boolean z, String str) {
        this.dispatcher = pushTaskDispatcher;
        this.val$flag = z;
        this.val$value = str;
    }

    @Override // com.igexin.push.base.BaseTask
    public final void execute() throws Exception {
        PushTaskDispatcher.prepare();
        // The flag picks type 50 when true and 49 when false; the string is wrapped before sending
        // under this task's id.
        PushTaskDispatcher.send(this.taskId, this.val$flag ? 50 : 49, PushTaskDispatcher.wrapString(this.val$value));
    }
}
