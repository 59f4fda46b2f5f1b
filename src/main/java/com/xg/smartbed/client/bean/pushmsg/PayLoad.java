/*
 * A serializable payload bean holding a baby id and name, a msgType string and two nested parts,
 * BabyPart and BodyInfoPart, each stored and returned as given.
 */
package com.xg.smartbed.client.bean.pushmsg;

import java.io.Serializable;

public class PayLoad implements Serializable {
    /**
     * babyId is a primitive int and reads 0 when unset.
     */
    private int babyId;
    private String babyName;
    /**
     * msgType starts as an empty string rather than null, so a fresh instance can be compared
     * without a null check, though setMsgType can still store null.
     */
    private String msgType = "";
    /**
     * Java serialization of a PayLoad throws NotSerializableException unless any non-null BabyPart
     * and BodyInfoPart values are themselves serializable.
     */
    private BabyPart baby;
    private BodyInfoPart bodyInfo;

    public int getBabyId() {
        return babyId;
    }

    public void setBabyId(int babyId) {
        this.babyId = babyId;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public BabyPart getBaby() {
        return baby;
    }

    public void setBaby(BabyPart baby) {
        this.baby = baby;
    }

    public BodyInfoPart getBodyInfo() {
        return bodyInfo;
    }

    public void setBodyInfo(BodyInfoPart bodyInfo) {
        this.bodyInfo = bodyInfo;
    }
}
