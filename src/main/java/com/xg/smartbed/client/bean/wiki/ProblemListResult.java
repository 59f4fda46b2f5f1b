/*
 * Response wrapper whose data field carries a ProblemListData, which in turn holds the list of
 * problem entries.
 */
package com.xg.smartbed.client.bean.wiki;

import com.base.common.bean.BaseAPIResult;

public class ProblemListResult extends BaseAPIResult {
    private ProblemListData data;

    public ProblemListData getData() {
        return data;
    }

    public void setData(ProblemListData data) {
        this.data = data;
    }
}
