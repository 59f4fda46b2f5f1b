/*
 * A serializable holder for the tTemperatureList of BabyTiwenException entries, carried as data by
 * BabyTiwenExceptionResult; the list is returned as stored.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;
import java.util.List;

public class BabyTiwenExceptionData implements Serializable {
    private List<BabyTiwenException> tTemperatureList;

    public List<BabyTiwenException> gettTemperatureList() {
        return tTemperatureList;
    }

    public void settTemperatureList(List<BabyTiwenException> tTemperatureList) {
        this.tTemperatureList = tTemperatureList;
    }
}
