/*
 * A serializable holder for the tWetList of BabyWetException entries, carried as data by
 * BabyWetExceptionResult; the list is null until set.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;
import java.util.List;

public class BabyWetExceptionData implements Serializable {
    private List<BabyWetException> tWetList;

    public List<BabyWetException> gettWetList() {
        return tWetList;
    }

    public void settWetList(List<BabyWetException> tWetList) {
        this.tWetList = tWetList;
    }
}
