/*
 * Renders one row of a settings list from an inflated layout: a title, optional content and
 * description text, an optional round portrait, dividers, and one right-side control chosen by
 * Type (arrow, switch, radio button or check box). The constructors pick the type from the
 * argument or the btnType XML attribute, then inflate the views, apply XML attributes and wire
 * listeners, in that order. Every click, whether on the row or on a child that has this as its
 * listener, goes to onClick, which toggles the active control and then notifies the outer click
 * listener. Check-state changes reach the outer OnCheckedChangeListener only from row clicks or
 * from a real press on the control, so setChecked stays silent.
 */
package com.baidu.duer.chatroom.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 通用实现的一条设置项
 */

public class CommonSettingItemView extends FrameLayout implements CompoundButton.OnCheckedChangeListener,
                                                                  View.OnClickListener {
    /**
     * Inflated child that holds every other view field; it is added as this FrameLayout's only
     * child.
     */
    private View mRootLayout; // 根视图
    private TextView mTitleTextView; // 标题文本
    private TextView mContentTextView; // 内容文本
    private TextView mDescriptionView; // 描述文本
    private ImageView mPortraitView; // 头像
    private RadioButton mRadioBtn; // 单选按钮
    private CheckBox mCheckBox; // 选框
    private Switch mSwitch; // 开关
    private ImageView mArrowView; // 箭头
    private LayoutInflater mLayoutInflater; // 布局填充器
    private View mTopDividerView; // 顶部分隔线
    private View mBottomShortDividerView; // 底部短分隔线
    private View mBottomLongDividerView; // 底部长分隔线
    private View mOverlayView; // 遮罩视图

    /**
     * Outer listener kept here instead of being passed to super, because the view's own click
     * listener is always this.
     */
    private OnClickListener mOnClickListener; // 点击事件
    /**
     * Receives check changes caused by the user; setChecked alone never calls it.
     */
    private OnCheckedChangeListener mCheckedChangeListener; // 按钮切换事件
    /**
     * 无分割线
     */
    public static final int DIVIDER_TYPE_NONE = 0;
    /**
     * 底部短分割线
     */
    public static final int DIVIDER_TYPE_BOTTOM_SHORT = 1;
    /**
     * 底部长分割线
     */
    public static final int DIVIDER_TYPE_BOTTOM_LONG = 2;
    /**
     * 顶部分割线
     */
    public static final int DIVIDER_TYPE_TOP = 4;
    /**
     * 右侧按钮样式
     */
    public enum Type {
        ARROW, // 箭头类型
        SWITCH, // 开关类型
        RADIO, // 单选类型
        CHECK_BOX // 选择框类型
    }
    /**
     * Integer codes read from the btnType XML attribute and mapped to Type in applyAttrs.
     */
    private static final int TYPE_ARROW = 0; // 箭头
    private static final int TYPE_SWITCH = 1; // 开关
    private static final int TYPE_RADIO = 2; // 单选按钮
    private static final int TYPE_CHECK_BOX = 3; // 选择框
    /**
     * Set from the constructor argument only when there are no XML attributes; otherwise
     * applyAttrs sets it from btnType.
     */
    private Type mType; // 控件按钮右侧样式

    public CommonSettingItemView(Context context) {
        this(context, (AttributeSet)null);
    }

    public CommonSettingItemView(Context context, Type type) {
        this(context, null, type);
    }

    public CommonSettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, Type.ARROW);
    }

    /**
     * When attrs is not null the type argument is ignored and btnType decides. initView must run
     * before applyAttrs, which writes into the inflated views, and initListener runs last.
     */
    public CommonSettingItemView(Context context, AttributeSet attrs, Type type) {
        super(context, attrs);

        if (attrs == null) {
            this.mType = type;
        }

        initView();
        applyAttrs(attrs);
        initListener();
    }

    /**
     * 重写整体点击事件
     * @param listener 点击事件监听
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // View.setOnClickListener marks a view clickable, so the radio button's clickable state is
        // saved and restored around the call. The listener passed in is only stored, and super is
        // not called.
        boolean radioClickable = mRadioBtn.isClickable();
        mRadioBtn.setOnClickListener(this);
        mRadioBtn.setClickable(radioClickable);
        mOnClickListener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A press check separates user toggles from programmatic ones: setChecked, including the
        // call made from onClick, changes the button without pressing it, so the listener does not
        // fire twice.
        if (!buttonView.isPressed()) { // 只有按钮被按下才会触发
            return;
        }
        fireOnCheckedChanged(isChecked);
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the row itself toggle the control here. Clicks on the radio button or on
        // the overlay arrive with that child as view and skip the toggle, but still reach the
        // outer listener below. The radio case only checks, so a row click never unchecks it.
        if (view == this) {
            if (mType == Type.RADIO) {
                setChecked(true);
                fireOnCheckedChanged(true);
            } else if (mType == Type.SWITCH) {
                // The new state is read back after setChecked, so the listener gets the value
                // actually set. For example, an unchecked switch becomes checked and true is
                // passed.
                setChecked(!mSwitch.isChecked());
                fireOnCheckedChanged(mSwitch.isChecked());
            } else if (mType == Type.CHECK_BOX) {
                setChecked(!mCheckBox.isChecked());
                fireOnCheckedChanged(mCheckBox.isChecked());
            }
        }
        if (mOnClickListener != null) {
            mOnClickListener.onClick(this);
        }
    }

    /**
     * 设置标题
     * @param title 标题文本
     */
    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }
    /**
     * 设置标题
     * @param titleRes 标题资源id
     */
    public void setTitle(int titleRes) {
        mTitleTextView.setText(getResources().getString(titleRes));
    }

    /**
     * 获取条目内容
     */
    public String getContent() {
       // Trimmed, so content that is all whitespace comes back as an empty string.
       return mContentTextView.getText().toString().trim();
    }
    /**
     * 设置条目内容
     * @param content 内容文本
     */
    public void setContent(String content) {
        // Each setContent overload makes the content view visible first, so setting any text, even
        // an empty one, shows it.
        mContentTextView.setVisibility(VISIBLE);
        mContentTextView.setText(content);
    }
    /**
     * 设置条目内容(资源id)
     * @param contentRes 内容资源id
     */
    public void setContent(int contentRes) {
        mContentTextView.setVisibility(VISIBLE);
        mContentTextView.setText(getResources().getString(contentRes));
    }
    /**
     * 设置条目内容(内容文本，文本颜色)
     * @param content 文本
     * @param resId 颜色资源id
     */
    public void setContent(String content, int resId) {
        mContentTextView.setVisibility(VISIBLE);
        mContentTextView.setText(content);
        // Resources.getColor with only an id resolves the color without a theme.
        mContentTextView.setTextColor(getResources().getColor(resId));
    }

    /**
     * 设置文本颜色
     * @param color 文本颜色
     */
    public void setContentColor(int color) {
        mContentTextView.setTextColor(color);
    }

    /**
     * 设置描述文本
     * @param description 文本
     */
    public void setDescription(String description) {
        // Null or empty text gives the one-line layout: the title gets equal top and bottom
        // margins and the description is hidden. Otherwise the title keeps only a top margin and
        // the description, now visible, takes the bottom margin. This gives two lines with the
        // same outer spacing.
        if (TextUtils.isEmpty(description)) {
            int margin = getResources().getDimensionPixelSize(R.dimen.common_setting_item_margin_single_line);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)mTitleTextView.getLayoutParams();
            params.topMargin = margin;
            params.bottomMargin = margin;
            mDescriptionView.setVisibility(GONE);
        } else {
            int margin = getResources().getDimensionPixelSize(R.dimen.common_setting_item_margin);
            ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams)mTitleTextView.getLayoutParams();
            param.topMargin = margin;
            param.bottomMargin = 0;
            mDescriptionView.setVisibility(VISIBLE);
            ((ConstraintLayout.LayoutParams)mDescriptionView.getLayoutParams()).bottomMargin = margin;

            mDescriptionView.setText(description);
        }
    }

    /**
     * 设置描述文本(资源id)
     * @param descriptionRes 资源id
     */
    public void setDescription(int descriptionRes) {
        // Delegates so the margin switch above also applies to text given as a resource.
        setDescription(getResources().getString(descriptionRes));
    }

    /**
     * 设置箭头的可见性
     * @param visibility 可见性
     */
    public void setArrowVisibility(int visibility) {
        mArrowView.setVisibility(visibility);
    }

    /**
     * 设置可点击状态
     * @param clickable 可点击状态
     */
    @Override
    public void setClickable(boolean clickable) {
        // Also passes the state to the switch and radio button, and enables or disables the arrow.
        super.setClickable(clickable);

        mSwitch.setClickable(clickable);
        mRadioBtn.setClickable(clickable);
        mArrowView.setEnabled(clickable);
    }

    /**
     * 设置可用状态
     * @param available 可用状态
     */
    public void setAvailable(boolean available) {
        // Swaps the text colors between their normal and unavailable resources and shows or hides
        // the overlay. The overlay has this as click listener, so a click on it is not treated as
        // a row click and does not toggle the control.
        if (available) {
            mTitleTextView.setTextColor(getResources().getColor(R.color.common_setting_item_title_color));
            mContentTextView.setTextColor(getResources().getColor(R.color.common_setting_item_content_color));
            mDescriptionView.setTextColor(getResources().getColor(R.color.common_setting_item_desc_color));
            mOverlayView.setVisibility(GONE);

            setClickable(true);
            mSwitch.setClickable(true);
            mRadioBtn.setClickable(true);
            mArrowView.setEnabled(true);

        } else {
            mTitleTextView.setTextColor(getResources().getColor(R.color.common_setting_item_title_unavailable_color));
            mContentTextView.setTextColor(
                    getResources().getColor(R.color.common_setting_item_content_unavailable_color));
            mDescriptionView.setTextColor(
                    getResources().getColor(R.color.common_setting_item_desc_unavailable_color));
            mOverlayView.setVisibility(VISIBLE);

            setClickable(false);
            mSwitch.setClickable(false);
            mRadioBtn.setClickable(false);
            mArrowView.setEnabled(false);
        }
    }

    /**
     * 设置自定义分割线类型
     * @param dividerType 分割线类型
     */
    public void setDividerType(int dividerType) {
        // Each divider is tested against its own bit. A dividerType of 0 hides all three.
        mBottomShortDividerView.setVisibility((dividerType & DIVIDER_TYPE_BOTTOM_SHORT) > 0 ? VISIBLE : GONE);
        mBottomLongDividerView.setVisibility((dividerType & DIVIDER_TYPE_BOTTOM_LONG) > 0 ? VISIBLE : GONE);
        mTopDividerView.setVisibility((dividerType & DIVIDER_TYPE_TOP) > 0  ? VISIBLE : GONE);
    }

    /**
     * 设置自定义头像
     * @param portraitUrl 头像链接
     */
    public void setPortrait(String portraitUrl) {
        setPortrait(portraitUrl, false);
    }
    /**
     * 设置自定义头像
     * @param portraitUrl 头像链接
     * @param avoidCache 忽略缓存
     */
    public void setPortrait(String portraitUrl, boolean avoidCache) {
        // A null or empty URL returns at once and leaves the portrait view as it was, including
        // its visibility.
        if (TextUtils.isEmpty(portraitUrl)) {
            return;
        }
        mPortraitView.setVisibility(VISIBLE);

        RequestBuilder<Drawable> request = Glide.with(this).load(portraitUrl);

        // Skips both Glide's memory cache and its disk cache, so the image is fetched again on
        // every call.
        if (avoidCache) {
            request = request.apply(RequestOptions.skipMemoryCacheOf(true))
                             .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
        }
        // When a portrait is already shown, it is used as the placeholder, so reloading does not
        // flash the default icon. The default icon is used only before the first image. Both
        // branches crop the result to a circle.
        request = mPortraitView.getDrawable() == null ?
              request.apply(new RequestOptions().circleCrop()
                                          .placeholder(R.drawable.common_portrait_default_icon))
            : request.apply(new RequestOptions().circleCrop()
                                          .placeholder(mPortraitView.getDrawable()));

        request.into(mPortraitView);
    }

    /**
     * 查看当前按钮是否被选中
     */
    public boolean isChecked() {
        // The ARROW type has no check state and always reports false.
        switch (mType) {
            case SWITCH:
                return mSwitch.isChecked();

            case RADIO:
                return mRadioBtn.isChecked();

            case CHECK_BOX:
                return mCheckBox.isChecked();

            default:
                return false;
        }
    }

    /**
     * 设置按钮选中状态
     * @param checked 选中状态
     */
    public void setChecked(boolean checked) {
        // Sets only the control that matches the current type; for ARROW it does nothing. It does
        // not notify mCheckedChangeListener.
        switch (mType) {
            case SWITCH:
                mSwitch.setChecked(checked);
                break;

            case RADIO:
                mRadioBtn.setChecked(checked);
                break;

            case CHECK_BOX:
                mCheckBox.setChecked(checked);
                break;

            default:
                break;
        }
    }

    /**
     * 设置按钮切换事件
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mCheckedChangeListener = listener;
    }

    /**
     * 进行控件的初始化
     */
    private void initView() {

        // Inflated with attachToRoot false and then added explicitly, so the layout's root becomes
        // the single child of this FrameLayout.
        mLayoutInflater = LayoutInflater.from(getContext());

        // 填充布局
        mRootLayout = mLayoutInflater.inflate(R.layout.common_setting_item_layout, this, false);

        // 获取控件
        mArrowView = (ImageView)mRootLayout.findViewById(R.id.iv_arrow);
        mTitleTextView = (TextView)mRootLayout.findViewById(R.id.tv_title);
        mContentTextView = (TextView)mRootLayout.findViewById(R.id.tv_content);
        mDescriptionView = (TextView)mRootLayout.findViewById(R.id.tv_description);
        mPortraitView = (ImageView)mRootLayout.findViewById(R.id.iv_portrait);
        mRadioBtn = (RadioButton)mRootLayout.findViewById(R.id.radio_btn);
        mSwitch = (Switch)mRootLayout.findViewById(R.id.switch_switch);
        mCheckBox = (CheckBox)mRootLayout.findViewById(R.id.check_box);
        mTopDividerView = mRootLayout.findViewById(R.id.divider_top);
        mBottomLongDividerView = mRootLayout.findViewById(R.id.divider_bottom_long);
        mBottomShortDividerView = mRootLayout.findViewById(R.id.divider_bottom_short);
        mOverlayView = mRootLayout.findViewById(R.id.overlay);

        addView(mRootLayout);
    }

    /**
     * 进行标签的具体配置
     * @param attrs 属性配置
     */
    private void applyAttrs(AttributeSet attrs) {
        //获取xml中定义的属性，没有时为null
        TypedArray typedArray = attrs == null ? null
            : getContext().obtainStyledAttributes(attrs, R.styleable.CommonSettingItemView);
        // With no XML attributes, none of the settings below run: no control is made visible, no
        // dividers are set and no description margins are applied.
        if (typedArray != null) {
            // btnType defaults to the arrow code 0 when the attribute is missing.
            int type = typedArray.getInt(R.styleable.CommonSettingItemView_btnType, TYPE_ARROW);
            if (type == TYPE_ARROW) { //箭头
                mType = Type.ARROW;
            } else if (type == TYPE_SWITCH) { // 开关
                mType = Type.SWITCH;
            } else if (type == TYPE_RADIO) { // 单选
                mType = Type.RADIO;
            } else if (type == TYPE_CHECK_BOX) { // 选择框
                mType = Type.CHECK_BOX;
            }

            // Only the control for the chosen type is made visible here.
            switch (mType) {

                case ARROW:
                    mArrowView.setVisibility(VISIBLE);
                    break;

                case SWITCH:
                    mSwitch.setVisibility(VISIBLE);
                    break;

                case RADIO:
                    mRadioBtn.setVisibility(VISIBLE);
                    break;

                case CHECK_BOX:
                    mCheckBox.setVisibility(VISIBLE);
                    break;

                default:
                    break;
            }

            // The missing itemDivider attribute defaults to DIVIDER_TYPE_NONE, which hides every
            // divider.
            setDividerType(typedArray.getInt(R.styleable.CommonSettingItemView_itemDivider, DIVIDER_TYPE_NONE));

            Drawable background = typedArray.getDrawable(R.styleable.CommonSettingItemView_itemBgDrawable);
            if (background != null) {
                setBackground(background);
            }

            Drawable arrowDrawable = typedArray.getDrawable(R.styleable.CommonSettingItemView_itemArrowDrawable);
            if (arrowDrawable != null) {
                mArrowView.setImageDrawable(arrowDrawable);
            }

            // arrowVisibility defaults to true, so the arrow is also shown beside a switch, radio
            // button or check box unless the XML sets it to false.
            setArrowVisibility(
                    typedArray.getBoolean(R.styleable.CommonSettingItemView_arrowVisibility, true) ? VISIBLE : GONE);

            String title = typedArray.getString(R.styleable.CommonSettingItemView_itemTitleText);
            if (title != null) {
                setTitle(title);
            }

            String content = typedArray.getString(R.styleable.CommonSettingItemView_contentText);
            // Applied only when present, because setContent would otherwise show the content view
            // with no text.
            if (content != null) {
                setContent(content);
            }

            String desc = typedArray.getString(R.styleable.CommonSettingItemView_descText);
            // Called even when descText is absent; null then selects the one-line title margins.
            setDescription(desc);
        }

        if (typedArray != null) {
            // Releases the TypedArray after all values are read; it must not be used after this.
            typedArray.recycle();
        }
    }

    /**
     * 初始化事件监听
     */
    private void initListener() {
        // The same handler serves all three controls, and the press check in onCheckedChanged
        // filters out programmatic changes.
        mRadioBtn.setOnCheckedChangeListener(this);
        mSwitch.setOnCheckedChangeListener(this);
        mCheckBox.setOnCheckedChangeListener(this);

        mOverlayView.setOnClickListener(this);
        // Registered through super because the overridden setOnClickListener only stores the outer
        // listener.
        super.setOnClickListener(this);
    }

    /**
     * 触发按钮切换事件
     * @param isChecked 当前选中状态
     */
    private void fireOnCheckedChanged(boolean isChecked) {
        // With no listener set, check changes are simply dropped.
        if (mCheckedChangeListener != null) {
            mCheckedChangeListener.onCheckedChanged(this, isChecked);
        }
    }

    /**
     * Like CompoundButton's listener, but it passes the whole row, so the caller does not need to
     * know which inner control changed.
     */
    public interface OnCheckedChangeListener {
        /**
         * Called when the checked state of the setting item has changed.
         *
         * @param buttonView The setting item view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        void onCheckedChanged(CommonSettingItemView buttonView, boolean isChecked);
    }
}
