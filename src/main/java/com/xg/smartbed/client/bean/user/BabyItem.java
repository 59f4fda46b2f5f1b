/*
 * A bean for one baby entry, as held in BabyListResult's list. It holds ids, name, birthday, sex,
 * production, gestation, an add time and currentState, and each accessor stores or returns its
 * field unchanged.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

public class BabyItem extends BaseAPIResult{
    /**
     * sysBabyid, sysUserid, production and currentState are primitive ints that read 0 when unset.
     */
    private int sysBabyid;
    private String name;
    /**
     * birthday and addBabyTime are raw strings with no trimming, unlike BBaby.setBirthday, which
     * trims.
     */
    private String birthday;
    /**
     * sex is a String here, whereas BBaby keeps sex as a boxed Integer, so a value cannot move
     * between the two types without conversion.
     */
    private String sex;
    private int sysUserid;
    private int production;
    private String gestation;
    private String addBabyTime;
    private int currentState;

    public int getSysBabyid() {
        return sysBabyid;
    }

    public void setSysBabyid(int sysBabyid) {
        this.sysBabyid = sysBabyid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getSysUserid() {
        return sysUserid;
    }

    public void setSysUserid(int sysUserid) {
        this.sysUserid = sysUserid;
    }

    public int getProduction() {
        return production;
    }

    public void setProduction(int production) {
        this.production = production;
    }

    public String getGestation() {
        return gestation;
    }

    public void setGestation(String gestation) {
        this.gestation = gestation;
    }

    public String getAddBabyTime() {
        return addBabyTime;
    }

    public void setAddBabyTime(String addBabyTime) {
        this.addBabyTime = addBabyTime;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }
}
