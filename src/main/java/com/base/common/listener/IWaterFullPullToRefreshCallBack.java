package com.base.common.listener;

/**
 * PullToRefresh对应回调
 */
public interface IWaterFullPullToRefreshCallBack {

    /**
     * 下拉刷新，刷新第一页
     */
    abstract void pullDownRefresh();

    /**
     * 上拉刷新，取下一页
     */
    abstract void pullUpNextPage();
}
