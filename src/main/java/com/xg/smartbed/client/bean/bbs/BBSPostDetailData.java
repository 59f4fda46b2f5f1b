package com.xg.smartbed.client.bean.bbs;

/**
 * 帖子详情：与列表项同一实体（title, content, pictureUrl）
 */
public class BBSPostDetailData extends BBSPostListItem 
{
}
