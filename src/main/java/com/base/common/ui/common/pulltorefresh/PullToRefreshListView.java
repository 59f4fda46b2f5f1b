/*
 * Supplies a plain ListView as the content and allows a pull only when the list shows its first
 * item flush with the top padding.
 */
package com.base.common.ui.common.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPull() {
        ListView listView = getRefreshableView();
        // An empty list has nothing scrolled away, so a pull is always allowed.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // The first item must be the top visible child and must not be partly scrolled above the
        // padding.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
