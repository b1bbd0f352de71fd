/*
 * Overlay that shows one of four panels (loading, load error, network error, empty) chosen by a
 * State, and hides itself for NONE. setState skips a repeated state and updateUIByState switches
 * the panels, starting the loading animation on LOADING. Clicks on the two error panels go to an
 * OnLoadClickListener that is read at click time, so it can be set after construction. The widget
 * starts GONE and clickable, so while visible it takes touches meant for the views beneath.
 */
package com.baidu.duer.chatroom.commonui.recycler.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.chatroom.commonui.R;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.ResourceStreamLoader;

public class CommonLoadingWidget extends FrameLayout {

    private TextView mTitleEmpty;
    private TextView mTipEmpty;
    private ImageView mIconEmpty;

    private View mLoadingView;
    private ImageView loadingIv;
    private View mLoadErrorView;
    private View mLoadEmptyView;
    private View mNetworkErrorView;

    /**
     * Starts as null, so the first setState with any value, NONE included, updates the UI.
     */
    private State mState;
    private OnLoadClickListener mLoadClickListener;

    public CommonLoadingWidget(Context context) {
        this(context, null);
    }

    public CommonLoadingWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLoadingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout to this widget; a subclass layout from getLayoutId must hold the
        // error, empty and network error ids, because those views are used without null checks.
        View view = inflate(context, getLayoutId(), this);
        mLoadingView = view.findViewById(R.id.loading_view);
        mLoadErrorView = view.findViewById(R.id.load_error_view);
        mLoadEmptyView = view.findViewById(R.id.load_empty_view);
        mNetworkErrorView = view.findViewById(R.id.network_error_view);
        initLoadingView();
        initErrorView();
        initNetworkErrorView();
        initEmptyView();

        setVisibility(GONE);
        // 拦截事件
        setClickable(true);
    }

    protected int getLayoutId() {
        return R.layout.common_loading_layout;
    }

    private void initLoadingView() {
        if (mLoadingView == null) {
            return;
        }
        // If the layout has no loading_view, loadingIv stays null and the LOADING branch skips
        // setting the drawable.
        loadingIv = mLoadingView.findViewById(R.id.iv_loading);
    }

    private void initErrorView() {
        mLoadErrorView.setOnClickListener(v -> {
            if (mLoadClickListener != null) {
                mLoadClickListener.onErrorClick();
            }
        });
    }

    private void initNetworkErrorView() {
        mNetworkErrorView.setOnClickListener(v -> {
            if (mLoadClickListener != null) {
                mLoadClickListener.onNetErrorClick();
            }
        });
    }

    private void initEmptyView() {
        mIconEmpty = mLoadEmptyView.findViewById(R.id.iv_icon);
        mTitleEmpty = mLoadEmptyView.findViewById(R.id.tv_title);
        mTipEmpty = mLoadEmptyView.findViewById(R.id.tv_hint);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        // Repeating the current state does nothing, so calling setState(LOADING) twice keeps the
        // running animation instead of building a new one.
        if (mState != state) {
            mState = state;
            updateUIByState(state);
        }
    }

    private void updateUIByState(State state) {
        // state must not be null; switching on a null enum throws NullPointerException.
        switch (state) {
            case NONE:
                // Only the container is hidden; the panel visibilities stay as they were, and each
                // visible state resets all four anyway.
                setVisibility(GONE);
                break;
            case LOADING:
                setVisibility(VISIBLE);
                mLoadErrorView.setVisibility(GONE);
                mLoadEmptyView.setVisibility(GONE);
                mNetworkErrorView.setVisibility(GONE);
                mLoadingView.setVisibility(VISIBLE);
                // Each entry into LOADING builds a new APNG drawable from the raw resource
                // common_loading.
                ResourceStreamLoader loader = new ResourceStreamLoader(getContext(), R.raw.common_loading);
                APNGDrawable apngDrawable = new APNGDrawable(loader);
                if (loadingIv != null) {
                    loadingIv.setImageDrawable(apngDrawable);
                }
                break;
            case FAIL:
                mNetworkErrorView.setVisibility(GONE);
                mLoadEmptyView.setVisibility(GONE);
                // The loading panel is set INVISIBLE rather than GONE, so it still takes part in
                // layout while the error panel shows.
                mLoadingView.setVisibility(INVISIBLE);
                mLoadErrorView.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
                break;
            case NET_ERROR:
                mLoadErrorView.setVisibility(GONE);
                mLoadEmptyView.setVisibility(GONE);
                mNetworkErrorView.setVisibility(VISIBLE);
                mLoadingView.setVisibility(INVISIBLE);
                setVisibility(VISIBLE);
                break;
            case EMPTY :
                mLoadErrorView.setVisibility(GONE);
                mLoadEmptyView.setVisibility(VISIBLE);
                mNetworkErrorView.setVisibility(GONE);
                mLoadingView.setVisibility(INVISIBLE);
                setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setLoadClickListener(OnLoadClickListener loadClickListener) {
        this.mLoadClickListener = loadClickListener;
    }

    public void setEmptyView(int emptyIcon, String emptyTitle, String emptyTip) {
        // An icon id of 0 or less keeps the layout's default icon; the title and hint are always
        // replaced, even with null.
        if (mIconEmpty != null && emptyIcon > 0) {
            mIconEmpty.setImageResource(emptyIcon);
        }
        if (mTitleEmpty != null) {
            mTitleEmpty.setText(emptyTitle);
        }
        if (mTipEmpty != null) {
            mTipEmpty.setText(emptyTip);
        }
    }

    /**
     * Callbacks for taps on the load error panel and the network error panel.
     */
    public interface OnLoadClickListener {
        void onErrorClick();
        void onNetErrorClick();
    }

    public enum State {
        /**
         * NONE hides the whole widget; each other value shows it with one panel visible.
         */
        NONE,
        LOADING,
        NET_ERROR,
        FAIL,
        EMPTY
    }
}
