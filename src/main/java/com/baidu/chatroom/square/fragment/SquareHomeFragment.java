/*
 * Shows the rooms of one square tab in a grid and keeps them current by polling the home service
 * on a main-thread Handler. getRoomRunnable asks the service for rooms. On success, refreshAdapter
 * applies the data if it changed or a refresh was forced. On failure, it shows the empty or the
 * no-network placeholder, then schedules its own next run. onAttach must run first because it
 * creates LOGGER and the listener. onCreate needs a "tab" argument and starts the first poll.
 * onPause and onDestroyView release the adapter's players, and onResume or selecting this page
 * restarts polling. The placeholders are inflated lazily from ViewStubs.
 */
package com.baidu.chatroom.square.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.chatroom.common.location.LocationHelper;
import com.baidu.chatroom.common.utils.NetWorkUtil;
import com.baidu.chatroom.interfaces.base.BaseFragment;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.home.IHomeService;
import com.baidu.chatroom.interfaces.square.Room;
import com.baidu.chatroom.interfaces.square.SquareTab;
import com.baidu.chatroom.plugin_home.R;
import com.baidu.chatroom.square.adapter.RoomRecyclerViewAdapter;

import java.util.List;
import java.util.logging.Logger;

public class SquareHomeFragment extends BaseFragment {

    /**
     * Created in onAttach from TAG, so it carries the index suffix that newInstance adds.
     */
    public Logger LOGGER;
    /**
     * newInstance appends the page index, e.g. index 2 gives "SquareHomeFragment:2".
     */
    public String TAG = "SquareHomeFragment:";

    private SquareTab currentTab;
    private RecyclerView recyclerView;
    private RoomRecyclerViewAdapter adapter;
    private OnListFragmentInteractionListener mListener;
    private View ListEmpty;
    private View netWorkDisable;
    private View containerView;
    private ViewStub viewStubListEmpty;
    private ViewStub viewStubNetworkDisable;

    /**
     * Grid width in spans; the first item spans all four, every other item spans one.
     */
    private int mColumnCount = 4;
    /**
     * Last scroll direction from onScrolled, passed to the listener when the scroll state changes.
     */
    private boolean isScrollDown;
    // 房间信息请求、无网络时的视图显示
    private IHomeService homeService;
    private Handler handler = new Handler();
    // 处理每页位置变化
    private int fragmentIndex;
    /**
     * When true, the next refreshAdapter applies the data even if checkDataDiff reports no change;
     * it is cleared as soon as data is applied.
     */
    private boolean forceRefresh = false;
    /**
     * Set in onDestroyView and cleared in onResume; service callbacks check it so they do not
     * touch a destroyed view.
     */
    private boolean destroyState = false;

    // 获取房间数据runnable
    private Runnable getRoomRunnable = new Runnable() {
        @Override
        public void run() {
            LOGGER.info("getRoomRunnable:= start getSquareRooms");
            int currentNetworkMode = homeService.getMode();
            // The current city is sent with the tab id so the service can pick rooms for it.
            String cityName = LocationHelper.requestLocation().getCity();
            homeService.getSquareRoomsByTabId(currentNetworkMode,
                    currentTab.id, cityName,
                    new IHomeService.CallBack<List<Room>>() {
                        @Override
                        public void success(List<Room> response) {
                            try {
                                // The response can arrive after the view is destroyed or the
                                // activity is finishing, so it is dropped then.
                                if (destroyState || getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                refreshAdapter(response);
                                // Passing true hides the no-network view and then shows either the
                                // list or the empty placeholder, depending on the adapter's data.
                                displayNetWorkDisableLayout(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void fail() {
                            try {
                                if (destroyState || getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                // A failure while connected is shown as an empty list; without a
                                // connection, the no-network view with its retry button is shown.
                                boolean isNetWorkConnected = NetWorkUtil.isNetworkConnected(getContext());
                                if (isNetWorkConnected) {
                                    displayEmptyLayout(true);
                                    recyclerView.setVisibility(View.INVISIBLE);
                                    netWorkDisable.setVisibility(View.GONE);
                                } else {
                                    displayNetWorkDisableLayout(false);
                                }
                                LOGGER.info("request=: fail, the netState=" + isNetWorkConnected);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // The next run is scheduled right after the request is issued, not in its callbacks,
            // so polling continues whether the request succeeds, fails or is still pending.
            long interval = homeService.getRefreshDataInternalMill();
            // 启动下一轮请求
            getDataInterval(interval);
        }
    };
    /**
     * Set in onPause so that onResume restarts polling only after a real pause.
     */
    boolean pauseState = false;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SquareHomeFragment() {
    }

    @SuppressWarnings("unused")
    public static SquareHomeFragment newInstance(int index) {
        SquareHomeFragment fragment = new SquareHomeFragment();
        fragment.TAG = fragment.TAG + index;
        fragment.fragmentIndex = index;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGGER.info("onCreate--");

        // The service is looked up by name from the shared service manager.
        homeService = (IHomeService) ChatRoomServiceMgr.getIns().getService("home_service");
        Bundle bundle = this.getArguments();
        // The arguments must hold a serializable SquareTab under "tab"; newInstance does not set
        // arguments, so the caller must, or this line throws.
        currentTab = (SquareTab) bundle.getSerializable("tab");

        homeService.setPauseState(currentTab.id, false);
        // A delay of 0 runs the first request on the next main-loop pass.
        getDataInterval(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LOGGER.info("onCreateView--");
        containerView = inflater.inflate(R.layout.fragment_square_home_list, container, false);
        Context context = containerView.getContext();
        recyclerView = containerView.findViewById(R.id.list);
        viewStubListEmpty = containerView.findViewById(R.id.view_stub_list_empty);
        viewStubNetworkDisable = containerView.findViewById(R.id.view_stub_list_networ_disable);
        // A new view hierarchy was just inflated, so the old placeholder references are dropped
        // and displayEmpty/NetWorkDisable inflate the new stubs on first use.
        ListEmpty = null;
        netWorkDisable = null;
        recyclerView.setNestedScrollingEnabled(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, mColumnCount);
        // 处理首行占满，非首行同其他
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 4 columns, item 0 fills the first row and items 1–4 share the second row,
                // one span each.
                if (position == 0) {
                    return mColumnCount;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // When the view is recreated, the existing adapter keeps its data; otherwise the first
        // successful request creates it.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LOGGER.info("onScrollStateChanged:newState=" + newState);
                // mListener is set in onAttach and cleared in onDetach.
                mListener.onScrollStateChanged(newState, isScrollDown);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a positive dy counts as scrolling down; dy == 0 or negative sets it false.
                if (dy > 0) {
                    isScrollDown = true;
                } else {
                    isScrollDown = false;
                }
                LOGGER.info("onScrolled:dx=" + dx + ",dy=" + dy);
            }
        });

        return containerView;
    }


    /**
     * Builds the adapter only when the RecyclerView exists; otherwise adapter stays null and the
     * next refresh tries again.
     */
    private void inttViewPager(List<Room> roomList) {
        if (recyclerView != null) {
            adapter = new RoomRecyclerViewAdapter(currentTab, roomList, mListener, fragmentIndex, getContext());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 刷新Adapter数据
     */
    private void refreshAdapter(List<Room> request) {
        LOGGER.info("refreshAdapter request=:" + request.toString());
        LOGGER.info("refreshAdapter adapter=:" + adapter);
        if (adapter != null) {
            LOGGER.info("refreshAdapter adapter.getRoomList()=:" + adapter.getRoomList().toString());
            LOGGER.info("refreshAdapter adapter.roomList()   =:" + request.toString());
        }
        // With no adapter yet, the data always counts as changed so the first response creates it.
        boolean isChanged = true;
        if (adapter != null) {
            isChanged = homeService.checkDataDiff(adapter.getRoomList(), request, 0);
        }
        if (!isChanged && !forceRefresh) {
            LOGGER.info("the roomList is the same as the old");
        } else {
            // The flag is cleared before the data is applied, so a forced refresh affects one
            // response only.
            setForceRefresh(false);
            LOGGER.info("the roomList is changed, the forceRefresh=" + forceRefresh);
            if (adapter == null) {
                inttViewPager(request);
            } else {
                adapter.updateData(request);
            }

        }
    }

    /**
     * 网络变化
     */
    public void netWorkChange(boolean netState) {
        LOGGER.info("netWorkChange the netState=" + netState);
        // 强制刷新列表
        setForceRefresh(true);
        // A network change bypasses the diff check and polls at once instead of waiting for the
        // interval.
        getDataInterval(0);
    }

    private void displayEmptyLayout(boolean display) {
        // A ViewStub can be inflated only once; a null reference means this view hierarchy has not
        // inflated it yet.
        if (ListEmpty == null) {
            viewStubListEmpty.inflate();
            ListEmpty = containerView.findViewById(R.id.list_empty);
        }
        if (display) {
            ListEmpty.setVisibility(View.VISIBLE);
        } else {
            ListEmpty.setVisibility(View.GONE);
        }
    }

    private void displayNetWorkDisableLayout(boolean display) {
        if (netWorkDisable == null) {
            viewStubNetworkDisable.inflate();
            netWorkDisable = containerView.findViewById(R.id.ll_network_disable);
        }
        // The argument means "network is fine": true hides the no-network view and false shows it.
        if (display) {
            netWorkDisable.setVisibility(View.GONE);
            // 显示列表展位图
            displayListOrEmptyList();
        } else {
            netWorkDisable.setVisibility(View.VISIBLE);
            // Retry hides the no-network view and polls immediately; getDataInterval removes any
            // pending run first, so runs do not pile up.
            containerView.findViewById(R.id.tv_retry).setOnClickListener(v -> {
                netWorkDisable.setVisibility(View.GONE);
                getDataInterval(0);
            });
            recyclerView.setVisibility(View.INVISIBLE);
            displayEmptyLayout(false);
        }

    }

    private void displayListOrEmptyList() {
        // Shows the empty placeholder when there is no adapter, no list or an empty list.
        if (adapter == null || adapter.getRoomList() == null || adapter.getRoomList().size() <= 0) {
            LOGGER.info("displayListOrEmptyList:显示空站位图");
            displayEmptyLayout(true);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            LOGGER.info("displayListOrEmptyList:显示列表");
            displayEmptyLayout(false);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removing before posting keeps at most one pending run, so repeated calls only reset the
     * delay.
     */
    private void getDataInterval(long mSecond) {
        // 移除旧的消息
        handler.removeCallbacks(getRoomRunnable);
        //启动下一轮
        handler.postDelayed(getRoomRunnable, mSecond);
    }

    @Override
    public void onAttach(Context context) {
        LOGGER = Logger.getLogger(TAG);
        LOGGER.info("onAttach--");
        super.onAttach(context);
        // The host activity must implement the listener, or attaching throws.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        LOGGER.info("onDetach--");
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        destroyState = false;
        LOGGER.info("onResume--");
        // The first onResume after onCreate skips this block because onCreate already started
        // polling.
        if (pauseState) {
            // 启动数据接口、刷新数据、并播放启动播放器（设置回调）
            getDataInterval(0);

            // 更新回调
            homeService.setPauseState(currentTab.id, false);

            if (adapter != null) {
                // Rebinds the items after the players were released in onPause.
                adapter.notifyDataSetChanged();
            }
        }
        pauseState = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        LOGGER.info("onPause--");
        pauseState = true;
        // Tells the service this tab is paused; onCreate and onResume set it back to false.
        homeService.setPauseState(currentTab.id, true);
        if (adapter != null) {
            adapter.releasePlayers();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyState = true;
        LOGGER.info("onDestroyView--");

        if (handler != null) {
            // Stops the polling loop so no request is started for a destroyed view.
            handler.removeCallbacks(getRoomRunnable);
        }
        // 释放预加载的播放器
        if (adapter != null) {
            adapter.releasePlayers();
        }
    }

    @Override
    public void onDestroy() {
        LOGGER.info("onDestroy--");
        super.onDestroy();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * 房间点击事件
         */
        void onListFragmentInteraction(SquareTab tab, Room room, int fragmentPositon);

        /**
         * 列表滚动停止回调
         *
         * @param scrollState
         */
        void onScrollStateChanged(int scrollState, boolean isScrollDown);
    }

    /**
     * 更新页面选择像证回调,重新启动播放器或刷新数据
     *
     * @param currentPosition 当前fragment在pager中位置
     */
    public void onPageSelectChanged(int currentPosition) {
        // Before the first successful load there are no players or items to handle.
        if (adapter == null) {
            return;
        }
        LOGGER.info("onPageSelectChanged: the pageSelect： currentPosition is=" + currentPosition);
        // Another page is selected, so this page frees its players; on its own page it restores
        // them and polls at once.
        if (currentPosition != fragmentIndex) {
            // 释放预加载的播放器
            adapter.releasePlayers();
        } else {
            // 加载item 创建播放器，并调用播放器接口
            adapter.recorverPlayers();
            // 启动数据接口、刷新数据、并播放启动播放器（设置回调）
            getDataInterval(0);

        }
    }

    private void setForceRefresh(boolean flag) {
        LOGGER.info("setForceRefresh: the forceRefresh：is=" + flag);
        forceRefresh = flag;
    }

}
