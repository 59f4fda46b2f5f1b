package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

/**
 * Element of UserDeviceListData.equipmentList; no field of it is read.
 */
public class UserDeviceListItem implements Serializable {
}
