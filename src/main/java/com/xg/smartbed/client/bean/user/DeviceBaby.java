/*
 * A serializable bean with a baby's manageId, nickName, bBabyId and currentState, all set and read
 * as given.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

public class DeviceBaby implements Serializable {
    /**
     * Unlike BBaby, manageId and bBabyId here are primitive ints, so a missing id reads as 0
     * rather than null, and nickName is not trimmed.
     */
    private int manageId;
    private String nickName;
    private int bBabyId;
    private int currentState;

    public int getManageId() {
        return manageId;
    }

    public void setManageId(int manageId) {
        this.manageId = manageId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getbBabyId() {
        return bBabyId;
    }

    public void setbBabyId(int bBabyId) {
        this.bBabyId = bBabyId;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }
}
