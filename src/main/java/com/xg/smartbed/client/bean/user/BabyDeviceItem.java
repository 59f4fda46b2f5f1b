/*
 * A serializable aggregate that bundles one baby's related records: a BBaby, a SysUser and a list
 * of SysUser, four device beans, a BBabyBed and a BMember. The fields are package-private, so code
 * in the same package can bypass the accessors, and every accessor is a plain get or set.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;
import java.util.List;

public class BabyDeviceItem implements Serializable{
    /**
     * BBaby, BBabyBed and BMember implement Serializable. Serializing this object also needs any
     * non-null SysUser, EBabyBed, EMattress, EThermometer and EWetInstrument values to be
     * serializable, or Java throws NotSerializableException.
     */
    BBaby bBaby;
    SysUser sysUser;
    EBabyBed eBabyBed;
    EMattress eMattress;
    EThermometer eThermometer;
    EWetInstrument eWetInstrument;
    BBabyBed bBabyBed;
    BMember bMember;



    /**
     * sysUserList is stored and returned as the same list instance and is null until set, so
     * callers must check it before iterating.
     */
    List<SysUser> sysUserList;

    public BBabyBed getbBabyBed() {
        return bBabyBed;
    }

    public void setbBabyBed(BBabyBed bBabyBed) {
        this.bBabyBed = bBabyBed;
    }

    public BBaby getbBaby() {
        return bBaby;
    }

    public void setbBaby(BBaby bBaby) {
        this.bBaby = bBaby;
    }

    public BMember getbMember() {
        return bMember;
    }

    public void setbMember(BMember bMember) {
        this.bMember = bMember;
    }

    public SysUser getSysUser() {
        return sysUser;
    }

    public void setSysUser(SysUser sysUser) {
        this.sysUser = sysUser;
    }

    public List<SysUser> getSysUserList() {
        return sysUserList;
    }

    public void setSysUserList(List<SysUser> sysUserList) {
        this.sysUserList = sysUserList;
    }

    public EBabyBed geteBabyBed() {
        return eBabyBed;
    }

    public void seteBabyBed(EBabyBed eBabyBed) {
        this.eBabyBed = eBabyBed;
    }

    public EMattress geteMattress() {
        return eMattress;
    }

    public void seteMattress(EMattress eMattress) {
        this.eMattress = eMattress;
    }

    public EThermometer geteThermometer() {
        return eThermometer;
    }

    public void seteThermometer(EThermometer eThermometer) {
        this.eThermometer = eThermometer;
    }

    public EWetInstrument geteWetInstrument() {
        return eWetInstrument;
    }

    public void seteWetInstrument(EWetInstrument eWetInstrument) {
        this.eWetInstrument = eWetInstrument;
    }
}
