package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

/**
 * Element of DeviceCategoryListData.eTypeList; no field of it is read.
 */
public class DeviceCategoryList implements Serializable {
}
