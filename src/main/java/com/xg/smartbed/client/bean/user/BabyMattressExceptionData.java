/*
 * Holds the tHeartrateBreathingList of BabyMattressException readings as the data of
 * BabyMattressExceptionResult. It extends BaseAPIResult, unlike the sleep, Tiwen and wet data
 * holders, which only implement Serializable.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

public class BabyMattressExceptionData extends BaseAPIResult {
    private List<BabyMattressException> tHeartrateBreathingList;

    public List<BabyMattressException> gettHeartrateBreathingList() {
        return tHeartrateBreathingList;
    }

    public void settHeartrateBreathingList(List<BabyMattressException> tHeartrateBreathingList) {
        this.tHeartrateBreathingList = tHeartrateBreathingList;
    }
}
