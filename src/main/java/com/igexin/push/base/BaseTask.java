/*
 * A base for tasks that a dispatcher first numbers through taskId and then runs by calling
 * execute.
 */
package com.igexin.push.base;

public abstract class BaseTask {
    public int taskId;

    public abstract void execute() throws Exception;
}
