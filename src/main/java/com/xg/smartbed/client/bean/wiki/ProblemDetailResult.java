/*
 * Response wrapper that adds a ProblemDetailData payload, read and written through getData and
 * setData, to the fields it inherits from BaseAPIResult.
 */
package com.xg.smartbed.client.bean.wiki;

import com.base.common.bean.BaseAPIResult;

/**
 * 常见问题返回类
 */
public class ProblemDetailResult extends BaseAPIResult {
    private ProblemDetailData data;

    public ProblemDetailData getData() {
        return data;
    }

    public void setData(ProblemDetailData data) {
        this.data = data;
    }
}
