/*
 * Account record usable through both Java serialization and Android Parcel passing, holding login,
 * contact, messaging-account, cycle and status fields. Every String setter trims its input and
 * keeps null as null, while the numeric setters store values as given. writeToParcel and the
 * Parcel constructor are a matched pair that CREATOR relies on to rebuild objects. Because the
 * only declared constructor takes a Parcel and is protected, other code cannot write new
 * SysUser(); Java deserialization still works, since Object is the nearest non-serializable
 * superclass.
 */
package com.xg.smartbed.client.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 系统管理用户
 * 
 */
public class SysUser implements Serializable,Parcelable{
	
	/**
	 * A primitive int, so unlike the Integer fields it can never be null; it starts at 0.
	 */
	private int  isPeerSync = 0 ;
	
	/**
	 * Boxed so it can be absent; this is why the parcel code uses writeValue, as writeInt would
	 * unbox it and throw on null.
	 */
	private Integer sysUserid;
	
	private String username;
	
	private String userpassword;
	
	/**
	 * Package-private, so same-package code can set it without the setter; it defaults to 0 and
	 * goes through the Parcel with writeInt.
	 */
	int  sysRoleid;
	private String nickname;
	
	/**
	 * One of four Integer fields, with sysUserid, userStatus and status, that may be null and are
	 * parceled as tagged values.
	 */
	private Integer type;
	
	private String email;
	
	private String mobilenumber;
	
	private String city;
	
	private String address;
	
	private String headPortrait;
	
	private Integer userStatus;
	
	private String mobileNumberCode;
	
	private String mobileNumberCodeTime;
	
	private String appCode;
	
	private String registerTime;
	
	private String lastLoginTime;
	
	private String remark;
	
	private String imAccount;
	
	private String imPassword;

	private String invitationCode;
	/**
	 * A primitive int defaulting to 0; it is the last value written to and read from the Parcel.
	 */
	private int pushSoundSwitch;
	/**
	 * The 0 initializer matches Java's default for int, so an instance built from a Parcel also
	 * starts at 0.
	 */
	private int selected = 0;
	
	/**
	 * This field, falseEndDate and falseCycle share names with PreparePregnantItem's fields, but
	 * these setters trim and that bean's do not.
	 */
	private String falseDate;
	
	private String falseEndDate;
	
	private String falseCycle;
	
	private String pregnantCycle;
	
	private String dueCycle;
	/**
	 * Kept apart from userStatus; both are nullable Integers, and the parcel order is sysUserid,
	 * type, userStatus, then status.
	 */
	private Integer status;
	private String identity;
	
	public int getIsPeerSync() {
		return isPeerSync;
	}

	public void setIsPeerSync(int isPeerSync) {
		this.isPeerSync = isPeerSync;
	}
	
	public int getSysRoleid() {
		return sysRoleid;
	}

	public void setSysRoleid(int sysRoleid) {
		this.sysRoleid = sysRoleid;
	}

	public int getPushSoundSwitch() {
		return pushSoundSwitch;
	}

	public void setPushSoundSwitch(int pushSoundSwitch) {
		this.pushSoundSwitch = pushSoundSwitch;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public Integer getSysUserid() {
        return sysUserid;
    }

    public void setSysUserid(Integer sysUserid) {
        this.sysUserid = sysUserid;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Trimming changes the stored value, so " user1 " becomes "user1" and "   " becomes "" rather
     * than null.
     */
    public void setUsername(String username) {
        this.username = username == null ? null : username.trim();
    }

    public String getUserpassword() {
        return userpassword;
    }

    public void setUserpassword(String userpassword) {
        // Trimmed like every other String here, so a value with leading or trailing spaces loses
        // them before storage.
        this.userpassword = userpassword == null ? null : userpassword.trim();
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname == null ? null : nickname.trim();
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email == null ? null : email.trim();
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber == null ? null : mobilenumber.trim();
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city == null ? null : city.trim();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address == null ? null : address.trim();
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait == null ? null : headPortrait.trim();
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public String getMobileNumberCode() {
        return mobileNumberCode;
    }

    public void setMobileNumberCode(String mobileNumberCode) {
        this.mobileNumberCode = mobileNumberCode == null ? null : mobileNumberCode.trim();
    }

    public String getMobileNumberCodeTime() {
        return mobileNumberCodeTime;
    }

    public void setMobileNumberCodeTime(String mobileNumberCodeTime) {
        this.mobileNumberCodeTime = mobileNumberCodeTime == null ? null : mobileNumberCodeTime.trim();
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode == null ? null : appCode.trim();
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime == null ? null : registerTime.trim();
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime == null ? null : lastLoginTime.trim();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark == null ? null : remark.trim();
    }

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount == null ? null : imAccount.trim();
    }

    public String getImPassword() {
        return imPassword;
    }

    public void setImPassword(String imPassword) {
        this.imPassword = imPassword == null ? null : imPassword.trim();
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode == null ? null : invitationCode.trim();
    }

    public String getFalseDate() {
        return falseDate;
    }

    public void setFalseDate(String falseDate) {
        this.falseDate = falseDate == null ? null : falseDate.trim();
    }

    public String getFalseEndDate() {
        return falseEndDate;
    }

    public void setFalseEndDate(String falseEndDate) {
        this.falseEndDate = falseEndDate == null ? null : falseEndDate.trim();
    }

    public String getFalseCycle() {
        return falseCycle;
    }

    public void setFalseCycle(String falseCycle) {
        this.falseCycle = falseCycle == null ? null : falseCycle.trim();
    }

    public String getPregnantCycle() {
        return pregnantCycle;
    }

    public void setPregnantCycle(String pregnantCycle) {
        this.pregnantCycle = pregnantCycle == null ? null : pregnantCycle.trim();
    }

    public String getDueCycle() {
        return dueCycle;
    }

    public void setDueCycle(String dueCycle) {
        this.dueCycle = dueCycle == null ? null : dueCycle.trim();
    }

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	
	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity == null ? null : identity.trim();
	}




	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors, since only strings and numbers are written.
		return 0;
	}

	/**
	 * The Serializable path keeps every non-transient field, while this one leaves out isPeerSync
	 * and selected.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The String fields are written first, then the numeric ones, in exactly this order. The Parcel constructor reads
		// them back in the same sequence, so any insertion, removal or reordering here must be
		// mirrored there, or every later field shifts.
		parcel.writeString(username);
		parcel.writeString(userpassword);
		parcel.writeString(nickname);
		parcel.writeString(email);
		parcel.writeString(mobilenumber);
		parcel.writeString(city);
		parcel.writeString(address);
		parcel.writeString(headPortrait);
		parcel.writeString(mobileNumberCode);
		parcel.writeString(mobileNumberCodeTime);
		parcel.writeString(appCode);
		parcel.writeString(registerTime);
		parcel.writeString(lastLoginTime);
		parcel.writeString(remark);
		parcel.writeString(imAccount);
		parcel.writeString(imPassword);
		parcel.writeString(invitationCode);
		parcel.writeString(falseDate);
		parcel.writeString(falseEndDate);
		parcel.writeString(falseCycle);
		parcel.writeString(pregnantCycle);
		parcel.writeString(dueCycle);
		parcel.writeString(identity);
		// writeValue first writes a type tag and then the value, or a null marker, so a null
		// Integer survives the trip.
		parcel.writeValue(sysUserid);
		parcel.writeValue(type);
		parcel.writeValue(userStatus);
		parcel.writeValue(status);
		// Primitive ints go in untagged with writeInt, so only their position tells the reader
		// what they are.
		parcel.writeInt(sysRoleid);
		parcel.writeInt(pushSoundSwitch);
	}

	/**
	 * Rebuilds a SysUser from writeToParcel's output, so the reads must stay in step with the
	 * write order. Fields are assigned directly and bypass the trimming setters. The Integer
	 * fields come back null only when the sender held null, and isPeerSync and selected come back
	 * 0. Declaring this constructor also removes the implicit no-argument one.
	 */
	protected SysUser(Parcel parcel) {
		username = parcel.readString();
		userpassword = parcel.readString();
		nickname = parcel.readString();
		email = parcel.readString();
		mobilenumber = parcel.readString();
		city = parcel.readString();
		address = parcel.readString();
		headPortrait = parcel.readString();
		mobileNumberCode = parcel.readString();
		mobileNumberCodeTime = parcel.readString();
		appCode = parcel.readString();
		registerTime = parcel.readString();
		lastLoginTime = parcel.readString();
		remark = parcel.readString();
		imAccount = parcel.readString();
		imPassword = parcel.readString();
		invitationCode = parcel.readString();
		falseDate = parcel.readString();
		falseEndDate = parcel.readString();
		falseCycle = parcel.readString();
		pregnantCycle = parcel.readString();
		dueCycle = parcel.readString();
		identity = parcel.readString();
		// The cast holds only because writeToParcel placed an Integer or null at this exact
		// position; Integer's class loader is what readValue uses for the tagged value.
		sysUserid = (Integer) parcel.readValue(Integer.class.getClassLoader());
		type = (Integer) parcel.readValue(Integer.class.getClassLoader());
		userStatus = (Integer) parcel.readValue(Integer.class.getClassLoader());
		status = (Integer) parcel.readValue(Integer.class.getClassLoader());
		// These reads are untagged, so if the order drifts from writeToParcel they return wrong
		// numbers instead of failing.
		sysRoleid = parcel.readInt();
		pushSoundSwitch = parcel.readInt();
	}

    /**
     * Android unparcels a SysUser through this public static CREATOR field. Creator resolves to
     * Parcelable.Creator because the class implements Parcelable.
     */
    public static final Creator<SysUser> CREATOR = new Creator<SysUser>(){
		@Override
		public SysUser createFromParcel(Parcel parcel) {
			return new SysUser(parcel);
		}

		@Override
		public SysUser[] newArray(int i) {
			// Returns a new array of length i with every slot null.
			return new SysUser[i];
		}
	};
}
