package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

/**
 * UserInfo.user (the user record; no field of it is read in the app)
 */
public class UserInfoItem implements Serializable {
}
