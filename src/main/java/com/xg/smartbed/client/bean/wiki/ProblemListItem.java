/*
 * One entry of a problem list: an integer id and a title, as a BaseAPIResult subtype.
 * ProblemListData keeps these in its sysCommonProblemList and also extends this class as
 * SysCommonProblemList.
 */
package com.xg.smartbed.client.bean.wiki;

import com.base.common.bean.BaseAPIResult;

public class ProblemListItem extends BaseAPIResult {
    private int sysCommonProblemid;
    private String title;

    public int getSysCommonProblemid() {
        return sysCommonProblemid;
    }

    public void setSysCommonProblemid(int sysCommonProblemid) {
        this.sysCommonProblemid = sysCommonProblemid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
