/*
 * Base activity that wraps every subclass layout in a shared title-bar layout. Both setContentView
 * overloads install getContentLayoutId, bind the title-bar views, set the title from getTitleName
 * and configure the back and close buttons. They then add the given content into the fl_content
 * frame at full size. The protected setters skip their work when the matching view is null, for
 * example before setContentView has run.
 */
package com.baidu.duer.chatroom.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.chatroom.core.base.AppBaseActivity;

public abstract class CommonTitleActivity extends AppBaseActivity {
    /**
     * Intent extra; when true the back button shows the fold icon instead of the back arrow.
     */
    public final static String KEY_IS_FROM_BOTTOM = "from_bottom";
    protected TextView mTvTitle;
    protected View mTitleBar;
    protected ImageView mIvBackBtn;
    protected ImageView mIvCloseBtn;
    protected ImageView mIvRightBtn;
    protected TextView mTvRight;
    protected FrameLayout mContentLayout;
    protected View mRootView;
    protected boolean isFromBottom = false;

    /**
     * Called during setContentView, so it must return a usable title by then.
     */
    abstract protected String getTitleName();

    @Override
    public void setContentView(View view) {
        // The shared layout is installed first because initView looks up its views. The caller's
        // view then goes inside fl_content rather than replacing the whole window content.
        super.setContentView(getContentLayoutId());
        initView();
        mContentLayout.addView(view, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(getContentLayoutId());
        initView();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with a null parent drops the layout root's own layout params. The content
        // always fills fl_content with match_parent in both directions.
        mContentLayout.addView(inflater.inflate(layoutId, null), new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * A subclass may return another layout. Every id looked up in initView must exist in it,
     * except the close button, which is null-checked.
     */
    protected int getContentLayoutId() {
        return R.layout.common_title_layout;
    }

    private void initView() {
        mRootView = findViewById(R.id.llTitleLayoutRoot);
        mContentLayout = (FrameLayout) findViewById(R.id.fl_content);
        mTitleBar = findViewById(R.id.rlTitleBar);
        mIvBackBtn = (ImageView) findViewById(R.id.iv_setting_common_back);
        mIvCloseBtn = (ImageView) findViewById(R.id.iv_setting_common_close);
        mIvRightBtn = (ImageView) findViewById(R.id.iv_setting_common_right_btn);
        mTvRight = (TextView) findViewById(R.id.tv_setting_common_right_btn);
        mTvTitle = (TextView) findViewById(R.id.tv_setting_common_title);
        mTvTitle.setText(getTitleName());
        initBackArrow();
        initCloseBtn();
    }

    private void initBackArrow() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra reads as false, so the back arrow is the default icon.
            isFromBottom = extras.getBoolean(KEY_IS_FROM_BOTTOM);
        }
        if (isFromBottom) {
            mIvBackBtn.setImageResource(R.drawable.common_ui_icon_titlebar_fold);
        } else {
            mIvBackBtn.setImageResource(R.drawable.common_ui_icon_titlebar_back);
        }
        mIvBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button goes through onBackPressed, so any subclass override of back
                // handling applies to it as well.
                CommonTitleActivity.this.onBackPressed();
            }
        });
    }

    private void initCloseBtn() {
        if (mIvCloseBtn != null) {
            // The close button starts hidden; updateCloseBtnVisibility(true) shows it. Tapping it
            // finishes the activity directly.
            mIvCloseBtn.setVisibility(View.GONE);
            mIvCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonTitleActivity.this.finish();
                }
            });
        }
    }

    protected void updateCloseBtnVisibility(boolean isVisible) {
        if (mIvCloseBtn != null) {
            mIvCloseBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setTitleName(String titleName) {
        if (mTvTitle != null) {
            mTvTitle.setText(titleName);
        }
    }

    protected void setIvRightBtn(int resResid) {
        if (mIvRightBtn != null) {
            mIvRightBtn.setImageResource(resResid);
        }
    }

    protected void setIvRightBtnVisibility(int visibility) {
        if (null != mIvRightBtn) {
            mIvRightBtn.setVisibility(visibility);
        }
    }

    protected void setIvRightOnClickListener(View.OnClickListener listener) {
        if (mIvRightBtn != null) {
            mIvRightBtn.setOnClickListener(listener);
        }
    }
}
