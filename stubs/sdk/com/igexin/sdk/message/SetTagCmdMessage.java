package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's set-tag result (action 10009): the request's serial number and
 * the result code (numeric text, "0" = success).
 */
public class SetTagCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    public SetTagCmdMessage(String sn, String code) {
        super(10009);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
