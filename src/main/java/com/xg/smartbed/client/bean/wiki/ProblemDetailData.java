/*
 * Title and body text of one problem, carried alongside the BaseAPIResult fields.
 */
package com.xg.smartbed.client.bean.wiki;

import com.base.common.bean.BaseAPIResult;

/**
 * 常见问题详情：标题和内容
 */
public class ProblemDetailData extends BaseAPIResult {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
