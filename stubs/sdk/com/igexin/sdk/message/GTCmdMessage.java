package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's command result: the action code tells which kind it is
 * (10009 set-tag result, 10006 feedback result).
 */
public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
