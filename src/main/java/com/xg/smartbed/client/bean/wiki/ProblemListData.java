package com.xg.smartbed.client.bean.wiki;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

/**
 * 常见问题的数组
 */
public class ProblemListData extends BaseAPIResult {
    /**
     * Common problem entries; null until set, so callers check both null and empty.
     */
    private List<ProblemListItem> sysCommonProblemList;

    public List<ProblemListItem> getSysCommonProblemList() {
        return sysCommonProblemList;
    }

    public void setSysCommonProblemList(List<ProblemListItem> sysCommonProblemList) {
        this.sysCommonProblemList = sysCommonProblemList;
    }

    /**
     * The same entry as ProblemListItem, under the name WikiListAdapter is built with.
     */
    public static class SysCommonProblemList extends ProblemListItem {
    }
}
