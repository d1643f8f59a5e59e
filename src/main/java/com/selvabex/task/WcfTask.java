/*
 * Holds a remote method name and its argument array, runs the call through JsonGetter when
 * executed, and keeps the returned string for getResult. It also carries an optional name and a
 * flag saying whether a dialog should surround the call.
 */
package com.selvabex.task;

import com.selvabex.wcf.JsonGetter;

public class WcfTask implements Task{
    private Object[] params;
    private String method;
    private String result;
    /**
     * Stays true for the constructors that don't take the flag.
     */
    private boolean isShowDialog = true;
    private String taskName;

    public WcfTask(Object[] params, String method) {
        this.params = params;
        this.method = method;
    }

    public WcfTask(Object[] params, String method, String taskName) {
        this.params = params;
        this.method = method;
        this.taskName = taskName;
    }

    public WcfTask(Object[] params, String method, String taskName, boolean isShowDialog) {
        this.params = params;
        this.method = method;
        this.taskName = taskName;
        this.isShowDialog = isShowDialog;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public String getTaskName() {
        return taskName;
    }

    @Override
    public boolean execute() {
        // Any exception from the call is printed and yields false. result is assigned only when
        // the call returns, so getResult is null until a call has succeeded.
        boolean isSuccess = false;
        try {
            result =JsonGetter.getJsonFronNet(params, method);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public String getResult() {
        return result;
    }
}
