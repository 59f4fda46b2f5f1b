/*
 * Envelope fields shared by server responses; subclasses such as OfficialMusicResult add their own
 * data field.
 */
package com.base.common.bean;

import java.io.Serializable;

/**
 * 服务器返回结果的公共部分：{"code":…, "msg":…, "data":…}，code 为 0 表示成功
 */
public class BaseAPIResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A response parsed without a code leaves it at 0, which is the success value.
     */
    private int code;

    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
