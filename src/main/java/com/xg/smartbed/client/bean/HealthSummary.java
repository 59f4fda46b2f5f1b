/*
 * Pairs an SDK Summary with a BBaby and holds no logic. Both start null until set, so code reading
 * a cached copy must allow for either being missing.
 */
package com.xg.smartbed.client.bean;

import com.renledex.pillowsdk.domain.Summary;
import com.xg.smartbed.client.bean.user.BBaby;

/**
 * 床垫最近一段监测记录的汇总及其所属宝宝, 以 JSON 缓存在 "summary_info", 上传原始数据时读取
 */
public class HealthSummary {
    private BBaby bBaby;
    private Summary summary;

    public BBaby getbBaby() {
        return bBaby;
    }

    public void setbBaby(BBaby bBaby) {
        this.bBaby = bBaby;
    }

    public Summary getSummary() {
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }
}
