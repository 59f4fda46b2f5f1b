/*
 * Wraps a pull-to-refresh ListView, inflated from a layout, with page-by-page loading. It tracks
 * pageNum, totalNum and noMoreData. When the list comes to rest at its bottom row while enabled
 * and not loading, it either asks OnPagingListener.onNextPage for the next page or shows a
 * tappable "load more" footer. The caller then reports results through updateDataTotalNum or
 * updateDataCurrentNum, or calls notifyFailure, which rolls the page number back. A single
 * detached footer view is added while loading, then removed, relabelled "loaded all", or swapped
 * for an empty or error view. Tapping the error view resets to page 1 and requests it again.
 */
package com.base.common.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.adapter.BasicAdapter;
import com.base.common.ui.common.pulltorefresh.PullToRefreshBase;
import com.base.common.ui.common.pulltorefresh.PullToRefreshListView;
import com.xg.smartbed.R;

/**
 * 自定义分页LISTVIEW 包含下拉刷新功能
 */
public class PagingListViewLayout extends FrameLayout implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * 默认每页显示的数据条数
     */
    public static final int PAGE_SIZE = 10;

    /**
     * 当前页码，默认从 1开始
     */
    private int pageNum = 1;

    /**
     * 总数量，用来判断是否还有下一页
     */
    private int totalNum = 0;

    /**
     * 是否允许下拉刷新，默认 true
     */
    private boolean isPullRefresh = true;

    /**
     * 当滚动到底部时是否自动加载，默认 true
     */
    private boolean isAutoLoad = true;

    /**
     * 无更多数据
     */
    private boolean noMoreData = false;

    /**
     * 当显示为最后一页 是否显示已加载 默认为true
     */
    private boolean isShowLoadedAll = true;
    /**
     * 当前页面的大小
     */
    private int pageSize = PAGE_SIZE;

    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private View mErrorView;
    private View mEmptyView;

    private View mListViewFooter;

    // 是否处于分页加载中状态
    private boolean isLoading = false;
    private boolean isEnable = true;
    private OnPagingListener mOnLoadListener;

    /**
     * Inflates the child layout directly into this frame; the footer is inflated without a parent
     * so it can be added to and removed from the list repeatedly.
     */
    public PagingListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_list_view_page, this, true);

        mListViewFooter = inflater.inflate(R.layout.layout_list_load_more, null, false);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PagingListViewLayout);
        // When the attribute is absent, pull-to-refresh is off, overriding the field's default of
        // true.
        try {
            // PullListView配置
            isPullRefresh = typedArray.getBoolean(0, false);
        } finally {
            typedArray.recycle();
        }
    }


    /**
     * initViews is called here because onFinishInflate runs only when this view is itself inflated
     * from XML.
     */
    public PagingListViewLayout(Context context, boolean isPullRefresh) {
        this(context, null);
        this.isPullRefresh = isPullRefresh;
        initViews();
    }


    /**
     * Registering this as the list's scroll listener is what drives automatic paging, and the
     * transparent selector hides row press highlights.
     */
    private void initViews() {
        mPullListView = (PullToRefreshListView) findViewById(R.id.pull_list_view);
        if (!isPullRefresh) {
            mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        mListView = mPullListView.getRefreshableView();
        mListView.setOnScrollListener(this);

        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mErrorView = findViewById(R.id.inc_empty);
        mErrorView.setOnClickListener(this);
        mEmptyView = findViewById(R.id.no_data_view);
        // The first page starts marked as loading, so reaching the bottom cannot trigger another
        // request until the caller reports data.
        setLoading(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * 判断 listview是否滚动到底部
     *
     * @return
     */
    private boolean isBottom() {
        // When the list is wrapped for header or footer views, the adapter count includes those
        // rows, so the bottom counts as reached only when the last visible position is the final
        // row, footer included.
        if (mListView == null || mListView.getAdapter() == null) {
            return false;
        } else {
            if (mListView.getLastVisiblePosition() >= mListView.getAdapter().getCount() - 1) {
                return true;
            }
            return false;
        }
    }

    private boolean isLastPage() {
        // The total page count is computed as (totalNum - 1) / pageSize + 1. For example, 25 items
        // at 10 per page give 3 pages, so pageNum 4 counts as past the last page. Without a total,
        // the result falls back to noMoreData.
        if (totalNum > 0) {
            // 总页数 < 当前页数 说明已为最后
            return (totalNum - 1) / pageSize + 1 < pageNum;
        }
        return noMoreData;
    }

    private void loadNextPageData() {
        // The page is incremented first so notifyFailure can undo it. The loading flag is set
        // before the callback, so further idle scrolls are ignored. On the past-last-page branch
        // no request is made and isLoading stays true.
        pageNum++;
        setLoading(true);
        if (isLastPage()) {
            showNomoreFooterView();
        } else {
            if (mOnLoadListener != null) {
                mOnLoadListener.onNextPage(pageNum);
            }
        }
    }

    /**
     * 设置请求显示刷新
     *
     * @param isLoading
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;

        // Adding the footer removes any existing one first, so it is never attached twice, and
        // setSelection scrolls to the last row so the footer is visible.
        if (isLoading) {
            // 加载中 底部增加加载提示
            if (mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(mListViewFooter);
            }
            mListView.addFooterView(mListViewFooter, null, false);
            mListView.setSelection(mListView.getCount() - 1);
        } else {
            // 加载完成 移除加载提示
            if (mListView.getFooterViewsCount() > 0 && mListView.getAdapter() instanceof HeaderViewListAdapter) {
                // Removal happens only once an adapter is attached, since ListView wraps it in a
                // HeaderViewListAdapter only when header or footer views exist.
                mListView.removeFooterView(mListViewFooter);
            }
        }
    }

    /**
     * 设置进行数据适配
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        mPullListView.setAdapter(adapter);
    }

    /**
     * A new page is requested only when the view is enabled, no page is pending, and the last row
     * is visible.
     */
    private boolean isScrollMore() {
        return isEnable && !isLoading && isBottom();
    }

    /**
     * Resets the paging counters to page 1 and empties the data only when the unwrapped adapter is
     * a BasicAdapter; the footer and isLoading are left unchanged.
     */
    public void clearAll() {
        pageNum = 1;
        totalNum = 0;
        noMoreData = false;

        ListAdapter adapter = mListView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BasicAdapter) {
            BasicAdapter dataAdapter = (BasicAdapter) adapter;
            dataAdapter.clearDataList();
            dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only a pending load is rolled back, so calling this twice decrements pageNum just once and
     * the same page is requested next time.
     */
    public void notifyFailure() {
        if (isLoading) {
            pageNum--;
            setLoading(false);
        }
    }

    /// ------------------------ Listener & Overrided Methods -----------------------------

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is checked only when scrolling settles. Loading continues while more data is
        // expected or the total covers at least one page; for example, noMoreData true with
        // totalNum 0 stops it.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }

        // 还有更多数据且已滚动到底部时 加载下一页
        if ((!noMoreData || totalNum >= pageSize) && isScrollMore()) {
            // With auto-load off, reaching the bottom only offers the tappable footer, and loading
            // waits for the tap.
            if (isAutoLoad) {
                loadNextPageData();
            } else {
                showLoadMoreFooterView();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Only the error view sends clicks here. It clears the data and state and requests page 1
     * again, since clearAll has reset pageNum to 1.
     */
    @Override
    public void onClick(View v) {
        clearAll();
        mListView.setEmptyView(null);
        mErrorView.setVisibility(View.GONE);
        if (mOnLoadListener != null) {
            mOnLoadListener.onNextPage(pageNum);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        isEnable = enabled;
    }

    /**
     * Reports the overall item count. Zero shows the empty view. One page or less marks the list
     * complete and leaves isLoading set, so no further pages are requested. Anything larger clears
     * the loading footer so scrolling can fetch more.
     */
    public void updateDataTotalNum(int dataCount) {
        totalNum = dataCount;
        if (dataCount == 0) {
            setLoading(false);
            showEmptyView();
        } else if (dataCount <= pageSize) { // 第一次加载时 total数据 不大于每页大小则不显示加载更多 底部显示无更多
            showNomoreFooterView();
        } else {
            setLoading(false);
        }
    }

    /**
     * Reports how many items the page just loaded held; fewer than pageSize marks the end, so a
     * page of 4 with size 10 sets noMoreData and shows "loaded all".
     */
    public void updateDataCurrentNum(int dataCount) {
        if (dataCount < pageSize) {
            noMoreData = true;
        } else {
            noMoreData = false;
        }

        // 显示已加载完数据
        if (mListView.getAdapter() != null) {
            // Data rows are the adapter count minus header and footer rows; zero shows the empty
            // view instead.
            if (mListView.getAdapter().getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount() == 0) {
                setLoading(false);
                showEmptyView();
            } else if (dataCount < pageSize) {
                // 最后一页 显示无更多数据 / 移除
                showNomoreFooterView();
            } else {
                setLoading(false);
            }
        }
    }

    /**
     * Acts only when the footer is attached: it either relabels the footer and disables its tap,
     * or removes it when isShowLoadedAll is false.
     */
    private void showNomoreFooterView() {
        if (mListView.getFooterViewsCount() > 0) {
            if (isShowLoadedAll) {
                TextView loadMoreText = ((TextView) mListViewFooter.findViewById(R.id.loadMoreText));
                loadMoreText.setText("已加载全部");
                loadMoreText.setOnClickListener(null);
            } else {
                mListView.removeFooterView(mListViewFooter);
            }
        }
    }

    /**
     * Ensures the footer is attached and makes tapping it load the next page; isLoading is not set
     * until that tap.
     */
    private void showLoadMoreFooterView() {
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mListViewFooter, null, false);
        }
        if (mListView.getFooterViewsCount() > 0) {
            TextView loadMoreText = ((TextView) mListViewFooter.findViewById(R.id.loadMoreText));
            loadMoreText.setText(R.string.load_more);
            loadMoreText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadNextPageData();
                }
            });
        }
    }

    /**
     * Setting noMoreData while totalNum is 0 stops scroll paging, and ListView shows the error
     * view whenever its adapter is empty.
     */
    public void showErrorView() {
        totalNum = 0;
        noMoreData = true;
        mListView.setEmptyView(mErrorView);
    }

    public void showEmptyView() {
        mListView.setEmptyView(mEmptyView);
    }

    /// ---------------------- Setter and Getter -------------------

    public PullToRefreshListView getPullListView() {
        return mPullListView;
    }

    public void setOnLoadMoreListener(OnPagingListener onLoadListener) {
        this.mOnLoadListener = onLoadListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mListView.setOnItemClickListener(itemClickListener);
    }

    public void setAutoLoad(boolean autoLoad) {
        isAutoLoad = autoLoad;
    }

    public void setPullRefresh(boolean pullRefresh) {
        isPullRefresh = pullRefresh;
    }

    public void setShowLoadedAll(boolean showLoadedAll) {
        isShowLoadedAll = showLoadedAll;
    }

    /**
     * pageSize feeds the page-count math in isLastPage and the thresholds in both update methods.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * 分页查询自定以接口，主要包含 请求时页码回调
     */
    public interface OnPagingListener {
        void onNextPage(int pageNum);
    }
}
