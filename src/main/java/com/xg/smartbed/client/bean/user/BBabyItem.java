/*
 * A serializable wrapper holding a single BBaby, used as the data payload of BBabyItemResult.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

public class BBabyItem implements Serializable {
    private BBaby bBaby;

    public BBaby getbBaby() {
        return bBaby;
    }

    public void setbBaby(BBaby bBaby) {
        this.bBaby = bBaby;
    }
}
