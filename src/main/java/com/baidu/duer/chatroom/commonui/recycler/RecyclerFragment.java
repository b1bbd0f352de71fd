/*
 * Hosts a RecyclerView inside a SwipeRefreshLayout and gives subclasses hooks for layout, paging
 * and refresh. onCreateView inflates the layout and runs initView, which sets the layout manager
 * from initailLayoutManager, configures refresh and adds a scroll listener that calls loadNextPage
 * near the end of the list. The adapter is created lazily by whichever of onActivityCreated,
 * addHeaderView or setFooterView runs first, so headers and footers can be added before it is
 * attached. Pause and resume are passed to the adapter and to every on-screen view holder.
 */
package com.baidu.duer.chatroom.commonui.recycler;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.duer.chatroom.commonui.R;
import com.baidu.duer.chatroom.commonui.base.BaseFragment;
import com.baidu.duer.chatroom.commonui.recycler.viewholders.BaseViewHolder;
import com.baidu.duer.superapp.audio.activity.RecyclerListAdapter;
import com.baidu.duer.superapp.audio.factory.bean.BaseData;
import com.baidu.duer.superapp.audio.factory.bean.FooterData;

import java.util.ArrayList;

public class RecyclerFragment extends BaseFragment {

    protected RecyclerView mRecyclerView;
    protected RecyclerListAdapter mAdapter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Time of the last call that isFastExcute accepted; starting at 0 means the first call is
     * never treated as fast.
     */
    private long lastExcuteTime = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getFragmentLayoutId(), container, false);
        initView(view);
        return view;
    }

    /**
     * The layout manager is kept in mLayoutManager so the scroll listener can query it;
     * initRefresh must run here because the refresh methods use mSwipeRefreshLayout without a null
     * check.
     */
    protected void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler);
        mLayoutManager = initailLayoutManager();
        mRecyclerView.setLayoutManager(mLayoutManager);

        initRefresh(view);

        if (isNeedLoadNextPage()) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // The subclass hook runs on every scroll event, before the paging check and
                    // whether or not a page load follows.
                    onRecyclerScrolled(recyclerView, dx, dy);

                    int itemCount = mLayoutManager.getItemCount();
                    // StaggeredGridLayoutManager is checked first; the default GridLayoutManager
                    // is a LinearLayoutManager subclass and so takes the second branch.
                    if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                        int rowCount = ((StaggeredGridLayoutManager) mLayoutManager).getSpanCount();
                        int[] indexArray = new int[rowCount];
                        ((StaggeredGridLayoutManager) mLayoutManager).
                                findLastVisibleItemPositions(indexArray);
                        // Each span reports its own last visible position, so the largest one is
                        // used; with 2 spans, positions [17, 18] give index 18.
                        int index = indexArray[0];
                        for (int position : indexArray) {
                            index = Math.max(index, position);
                        }
                        // Loading starts within two rows of the end, e.g. 18 + 2 * 2 = 22 > 20
                        // items; this check runs on every onScrolled, so loadNextPage must cope
                        // with repeated calls while the condition holds.
                        if ((index + rowCount * 2) > itemCount) {
                            loadNextPage(index);
                        }
                    } else if (mLayoutManager instanceof LinearLayoutManager) {
                        // With 10 items, index 8 gives 10 > 10 (no load) and index 9 gives 11 > 10
                        // (load), so this branch fires only once the last item is visible.
                        int index = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                        if ((index + 2) > itemCount) {
                            loadNextPage(index);
                        }
                    }
                }
            });
        }
    }

    protected void onRecyclerScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

    }

    /**
     * 是否需要加载下一页, 默认为 true. 返回 false 时, 不再主动调用 {@link #loadNextPage(int position)}
     */
    protected boolean isNeedLoadNextPage() {
        return true;
    }

    /**
     * 加载下一页, 当 {@link #isNeedLoadNextPage()} 返回 true 时, 触发.
     */
    protected void loadNextPage(int index) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reuses an adapter already created by addHeaderView or setFooterView so their header or
        // footer is kept.
        if (null == mAdapter) {
            mAdapter = new RecyclerListAdapter(getContext());
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void addHeaderView(BaseData data) {
        if (null == mAdapter) {
            mAdapter = new RecyclerListAdapter(getContext());
        }
        if (null != mAdapter) {
            mAdapter.addHeader(data);
        }
    }

    protected void removeHeaderView() {
        if (null != mAdapter) {
            mAdapter.removeHeader();
        }
    }

    protected void setFooterView(FooterData footerData) {
        if (null == mAdapter) {
            mAdapter = new RecyclerListAdapter(getContext());
        }
        if (null != mAdapter) {
            mAdapter.setFooter(footerData);
        }
    }

    /**
     * 默认为 GridLayoutManager， 2列
     */
    protected RecyclerView.LayoutManager initailLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

    protected int getFragmentLayoutId() {
        return R.layout.fragment_layout;
    }

    /**
     * The adapter must already exist, i.e. after onActivityCreated or a header or footer call, or
     * this throws NullPointerException.
     */
    protected void loadData(ArrayList<BaseData> list) {
        mAdapter.setData(list);
    }

    public RecyclerListAdapter getAdapter() {
        return mAdapter;
    }

    protected void initRefresh(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // The later setProgressViewEndTarget call replaces the end offset of 50 set here with 180.
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 50);
        mSwipeRefreshLayout.setProgressViewEndTarget(false, 180);
        mSwipeRefreshLayout.setColorSchemeColors(Color.BLUE);
        mSwipeRefreshLayout.setDistanceToTriggerSync(200);
        // Pull-to-refresh starts disabled; a subclass must call setRefreshEnabled(true) to turn it
        // on.
        setRefreshEnabled(false);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    protected void refreshData() {
        setRefreshing(true);
    }

    /**
     * The state changes only while the indicator is already refreshing, so this can stop a
     * user-started refresh but cannot start one while the layout is idle.
     */
    protected void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    protected void setRefreshEnabled(boolean refreshEnabled) {
        mSwipeRefreshLayout.setEnabled(refreshEnabled);
    }

    /**
     * Uses getAdapter without a null check, so calling this before the adapter exists throws.
     */
    public void clearData() {
        getAdapter().clear();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Only children attached right now are notified; holders in the recycler's cache or pool
        // get no pause call.
        if(mAdapter != null && mRecyclerView != null){
            mAdapter.updateRecyclerViewState(false);
            int childCount = mRecyclerView.getChildCount();
            for(int i = 0; i < childCount; i++) {
                View childView = mRecyclerView.getChildAt(i);
                if(childView != null){
                    // The cast assumes every holder is a BaseViewHolder, as ViewHolderFactory
                    // returns; any other holder type throws ClassCastException.
                    BaseViewHolder viewHolder = (BaseViewHolder)mRecyclerView.getChildViewHolder(childView);
                    if(viewHolder != null){
                        viewHolder.onRecyclerPaused();
                        viewHolder.onViewPaused();
                    }
                }
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if(mAdapter != null && mRecyclerView != null){
            // Resume calls only onRecyclerResumed; there is no view-level counterpart to the
            // onViewPaused sent on pause.
            mAdapter.updateRecyclerViewState(true);
            int childCount = mRecyclerView.getChildCount();
            for(int i = 0; i < childCount; i++) {
                View childView = mRecyclerView.getChildAt(i);
                if(childView != null){
                    BaseViewHolder viewHolder = (BaseViewHolder)mRecyclerView.getChildViewHolder(childView);
                    if(viewHolder != null){
                        viewHolder.onRecyclerResumed();
                    }
                }
            }
        }
    }

    /**
     * 判断是否为快速点击（距上次执行 200 毫秒内）
     * @return true 快速点击
     */
    protected synchronized boolean isFastExcute() {
        // With lastExcuteTime 1000, a call at 1150 returns true and keeps 1000, so the window
        // counts from the last accepted call; a call at 1250 returns false and stores 1250. A zero
        // or negative gap, as after a clock change, is accepted and resets the time.
        long curTime = System.currentTimeMillis();
        long spentTime = curTime - lastExcuteTime;
        if (spentTime > 0 && spentTime < 200) {
            return true;
        } else {
            lastExcuteTime = curTime;
        }
        return false;
    }
}
