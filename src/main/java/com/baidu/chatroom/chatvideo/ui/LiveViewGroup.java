/*
 * Builds a live chat-room screen as one RelativeLayout: four stream tiles in a 2x2 grid sized from
 * the screen height, room name and ID labels, a viewer-avatar row, bottom control buttons,
 * announcement and welcome banners, and a loading overlay. The host screen injects state through
 * the setters (request object, mic sort map, stream, host and room IDs, name map) before clicks or
 * stream updates depend on it. changeToRtmp and changeToVideo compare each incoming position list
 * with the list stored last time, reset vacated tiles, store the new list, then push sources into
 * the tiles held in mArray under positions 1 to 4. Button and tile clicks pass through one shared
 * ClickIntervalUtils into bottomViewClick and itemViewClick, which call IRequest and the RTC live
 * service and open share or profile fragments. The layout switches between the grid and an anchor
 * layout with one large tile and three stacked side tiles.
 */
package com.baidu.chatroom.chatvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.chatroom.baseui.utils.UiUtils;
import com.baidu.chatroom.baseui.widget.RoomLoadingView;
import com.baidu.chatroom.chatvideo.ChatRoomVideoLayout;
import com.baidu.chatroom.chatvideo.R;
import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;
import com.baidu.chatroom.chatvideo.api.IRequest;
import com.baidu.chatroom.chatvideo.fragment.ProfileFragment;
import com.baidu.chatroom.chatvideo.fragment.ShareFragment;
import com.baidu.chatroom.common.ces.CESStatData;
import com.baidu.chatroom.common.ces.CESStatUtil;
import com.baidu.chatroom.common.utils.ClickIntervalUtils;
import com.baidu.chatroom.interfaces.base.ErrorCode;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.interfaces.service.chatvideo.UserBean;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.RtmpBean;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.RtmpBeanX;
import com.baidu.duer.chatroom.commonui.CommonDialog;
import com.baidu.duer.chatroom.utils.SystemUtils;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding3.view.RxView;
import com.obvovik.open.RtcContextCache;
import com.obvovik.open.live.RtcLiveService;
import com.obvovik.open.video.RtcVideoView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import kotlin.Unit;

/**
 * Acts as listener for its own tiles: mic-competition clicks from a tile are forwarded to an outer
 * listener, and RTMP load errors from any tile open one shared retry-or-exit dialog.
 */
public class LiveViewGroup extends RelativeLayout implements CompetitiveMicListener, View.OnClickListener, LiveViewItemGroup.RtmpLoadErrorListener {

    private static final Logger LOGGER = Logger.getLogger(LiveViewGroup.class.getSimpleName());
    private LinearLayout mEnterRoomView;
    /**
     * Raw screen size from UiUtils; only its y value drives sizing, and mScreenWidth below is
     * derived from the height rather than read from x.
     */
    private Point mScreenPoint;
    private float mScreenRatio;
    /**
     * Group width computed as screen height times the fixed ratio in initItem; onMeasure and both
     * layout modes use this value, not the real screen width.
     */
    private float mScreenWidth;
    private float mScreenHeight;

    /**
     * When false, tile clicks no longer open the profile dialog, though the join-view statistic is
     * still recorded.
     */
    public void setItemIsCanClick(boolean itemIsCanClick) {
        mItemIsCanClick = itemIsCanClick;
    }

    private boolean mItemIsCanClick = true;
    /**
     * Instance copy of the viewer flag set by setViewerTag and reported in statistics; quitClick
     * and muteSpeaker read LiveRoomActivity.mIsViewer instead.
     */
    private boolean mIsViewer;
    /**
     * One interval guard shared by every onClick(View) call, so a bottom-button click and a tile
     * click count against the same interval.
     */
    private ClickIntervalUtils clickIntervalUtils = new ClickIntervalUtils(1000);

    public void setmMode(int mode) {
        this.mMode = mode;
    }

    private int mMode;

    public void setmTabId(int tabId) {
        this.mTabId = tabId;
    }

    private int mTabId;

    /**
     * Grid layout params per position 1 to 4, saved when the tiles are created so buildNormalMode
     * can restore the grid after anchor mode. Each tile first receives a copy, but restoring hands
     * the stored instance itself to the tile.
     */
    private SparseArray<RelativeLayout.LayoutParams> initLayoutParams = new SparseArray<>();

    /**
     * Records a close-click statistic, then asks for confirmation. The static viewer flag picks
     * the dialog: a viewer leaves the room and finishes the activity, while a user on the mic only
     * steps down and stays in the room.
     */
    public void quitClick() {
        LOGGER.info("set in click quit view1");
        JsonObject jsonObject = getDesParam();
        CESStatUtil.statChatRoomEvent(CESStatData.ChatVideo.CHATROOM_ROOM_CLICKED_CLOSE, jsonObject);
        if (LiveRoomActivity.mIsViewer) {
            LOGGER.info("set in click quit view2");
            new CommonDialog.Builder(getContext())
                    .title("退出房间")
                    .message("确认退出当前房间?", 1)
                    .negativeButton("取消", null)
                    .positiveButton("退出房间", dialog -> {
                        // The live service may be absent for a viewer, so exitLive is called only
                        // when one exists.
                        RtcLiveService liveService = RtcContextCache.get().getLiveService();
                        if (liveService != null) {
                            liveService.exitLive();
                        }
                        // Resets every tile and stops the announcement scroller before the leave
                        // request and finish, so nothing keeps playing while the activity closes.
                        reset();
                        ChatAccount account = ((IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account")).getChatAccount();
                        // The leave request is sent only once a room ID has been set; its callback
                        // is null, so the result is ignored and finish runs without waiting.
                        if (!mRoomId.isEmpty()) {
                            mRequest.leaveRoomRequest(mRoomId, account.userId, account.nickName, account.avatar, null);
                        } else {
                            Log.i("LiveViewGroup", "onPositiveClick: room id is empty");
                        }
                        // Viewer muting is applied per tile, so a muted speaker is unmuted again
                        // before the activity closes.
                        if (isSpeakerMuted()) {
                            muteSpeaker(false);
                        }
                        ((Activity) getContext()).finish();
                    }).show();
        } else {
            LOGGER.info("set in click quit view3");
            new CommonDialog.Builder(getContext())
                    .title("下麦提示")
                    .message("确认下麦作为观众围观?", 1)
                    .negativeButton("取消", null)
                    .positiveButton("下麦", dialog -> {
                        // Stepping down only exits the live session; the activity stays open so
                        // the user can keep watching as an audience member.
                        RtcContextCache.get().getLiveService().exitLive();
                        SystemUtils.showToast(getContext(), "下麦成功");
                    }).show();
        }
    }

    /**
     * viewersShowGroup 头像显示剪影
     */
    private ViewersShowGroup viewersShowGroup;

    /**
     * Tiles keyed by position 1 to 4; key 0 is never filled, and every loop and lookup in this
     * class uses positions 1 to 4.
     */
    SparseArray<LiveViewItemGroup> mArray = new SparseArray<>();

    private View mSwitchRoomView;
    private View mQuitView;
    private View mMic;
    private View mSpeaker;
    private View mRoomMode;
    private View mShareView;
    private AutoPollRecyclerView mAutoSplitTextView;
    private LinearLayout mRoomAnnounceView;

    /**
     * Created on the first RTMP error in onError and reused afterwards, which lets repeated errors
     * be ignored while it is showing.
     */
    private CommonDialog mExceptionDialog;

    public LiveViewGroup(Context context) {
        this(context, null);
    }

    /**
     * Child order sets drawing order, so the tiles are added first and everything after them draws
     * on top. The loading overlay goes last and starts hidden; the bottom buttons must exist
     * before any setter such as setmIsHost or setViewerTag is called.
     */
    public LiveViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(getResources().getDrawable(R.drawable.bg));
        initItem(context);
        initTopView();
        initBottomView();
        initAnnouncementView();
        initEnterRoomView();
        initLoadingView();
    }

    private TextView mTvRoomName;
    private TextView mTvRoomId;
    private TextView mRoomNumberCount;
    private String mRoomName;
    private RoomLoadingView mRoomLoadingView;

    private String mRoomId;
    private String mHostId;

    /**
     * Full-size overlay centred in the group and hidden until startLoading; changeToVideo hides it
     * again when exactly one video layout arrives.
     */
    private void initLoadingView() {
        mRoomLoadingView = new RoomLoadingView(getContext());
        LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        mRoomLoadingView.setLayoutParams(params);
        addView(mRoomLoadingView);
        mRoomLoadingView.setVisibility(GONE);
    }

    public void startLoading() {
        mRoomLoadingView.setVisibility(VISIBLE);
        // Raises the overlay above every sibling, including any child raised or added after
        // construction.
        mRoomLoadingView.bringToFront();
    }

    public void dissMissLoading() {
        mRoomLoadingView.setVisibility(GONE);
    }


    /**
     * 初始化顶部 【房间ID 以及房间名称 和房间人数 】
     */
    private void initTopView() {
        // Empty row anchored at the top end; nothing is added to it here, so only its height and
        // top margin matter: the room name is placed below its ID.
        LinearLayout profileContainer = new LinearLayout(getContext());
        LayoutParams profileContainerLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                UiUtils.getDimens(getContext(), R.dimen.chatroom_profile_height));
        profileContainerLp.addRule(ALIGN_PARENT_END);
        profileContainerLp.topMargin = UiUtils.getDimens(getContext(), R.dimen.chatroom_profile_topmargin);
        profileContainerLp.rightMargin = UiUtils.getDimens(getContext(), R.dimen.chatroom_profile_righmargin);
        profileContainer.setLayoutParams(profileContainerLp);
        profileContainer.setOrientation(LinearLayout.HORIZONTAL);
        profileContainer.setId(R.id.ll_profile_container);

        addView(profileContainer);

        mTvRoomName = new TextView(getContext());
        mTvRoomName.setIncludeFontPadding(false);
        mTvRoomName.setId(R.id.tv_room_name);
        mTvRoomName.setText("");
        LayoutParams roomNameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        roomNameLp.topMargin = UiUtils.getDimens(getContext(), R.dimen.chatroom_room_name_topmargin);
        roomNameLp.addRule(BELOW, R.id.ll_profile_container);
        roomNameLp.addRule(ALIGN_PARENT_END);
        roomNameLp.rightMargin = UiUtils.getDimens(getContext(), R.dimen.chatroom_roomn_name_rightmargin);

        mTvRoomName.setLayoutParams(roomNameLp);
        mTvRoomName.setTextColor(getResources().getColor(R.color.color_room_text));
        // Translucent black drop shadow so the white-on-video text stays readable over bright
        // frames.
        mTvRoomName.setShadowLayer(2f, 0, 1f, 0x4C000000);

        mTvRoomId = new TextView(getContext());
        mTvRoomId.setIncludeFontPadding(false);

        LayoutParams roomIdLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        roomIdLp.addRule(BELOW, R.id.tv_room_name);
        roomIdLp.addRule(ALIGN_PARENT_END);
        roomIdLp.topMargin = UiUtils.getDimens(getContext(), R.dimen.chatroom_room_id_topMargin);
        mTvRoomId.setLayoutParams(roomIdLp);
        // Setting the margin after setLayoutParams still works because the view holds this same
        // params object and has not been laid out yet.
        roomIdLp.rightMargin = UiUtils.getDimens(getContext(), R.dimen.chatroom_room_id_rightMargin);
        mTvRoomId.setTextColor(getResources().getColor(R.color.color_room_text));
        mTvRoomName.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimens(getContext(), R.dimen.chatroom_tv_roomname_textsize));
        mTvRoomId.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimens(getContext(), R.dimen.chatroom_tv_roomid_textsize));
        mTvRoomId.setShadowLayer(2f, 0, 1f, 0x4C000000);

        // The viewer-avatar group is added before the two labels; its params carry no alignment
        // rules, so it sits at the top-start corner offset by its margins.
        addViewsShowGroup();
        addView(mTvRoomName);
        addView(mTvRoomId);

    }


    /**
     * Also pushes the name into an open share fragment so its shared text matches the label.
     */
    public void setRoomName(String roomName) {
        mTvRoomName.setText(roomName);
        mRoomName = roomName;

        if (mShareFragmentDialog != null) {
            mShareFragmentDialog.setmRoomName(roomName);
        }
    }

    /**
     * Stores the raw ID used by every request and by getDesParam, which parses it as an integer,
     * then updates the label and any open share fragment.
     */
    public void setRoomId(String id) {
        mRoomId = id;
        mTvRoomId.setText(String.format("房间ID %s", id));
        if (mShareFragmentDialog != null) {
            mShareFragmentDialog.setmRoomId(id);
        }
    }

    public void setRoomNumberCount(String number) {
    }


    /**
     * 初始化底部按钮 【麦克风】【喇叭】【切换房间】【分享】【关闭】
     */
    private void initBottomView() {
        // Inflated without attaching so the listeners are wired before the view is added at the
        // end. The quit button gets no plain click listener; setClick handles it with its own
        // throttle.
        View bottomContent = LayoutInflater.from(getContext()).inflate(R.layout.ll_room_boom_content, this, false);
        mMic = bottomContent.findViewById(R.id.btn_mic);
        mSpeaker = bottomContent.findViewById(R.id.btn_speaker);
        mRoomMode = bottomContent.findViewById(R.id.btn_room_layout);
        mShareView = bottomContent.findViewById(R.id.btn_share);
        mQuitView = bottomContent.findViewById(R.id.btn_quit);
        mSwitchRoomView = bottomContent.findViewById(R.id.btn_switch_room);
        // The layout-mode button stays hidden until setmIsHost(true) shows it.
        mRoomMode.setVisibility(View.GONE);

        mMic.setOnClickListener(this);
        mSpeaker.setOnClickListener(this);
        mRoomMode.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mSwitchRoomView.setOnClickListener(this);
        setClick();
        addView(bottomContent);
    }

    // 关闭按钮 3 秒内只响应第一次点击
    private void setClick(){
        LOGGER.info("set in click quit view");
        // RxView replaces the quit button's click listener with a stream; throttleFirst passes the
        // first click and drops the rest for three seconds, and the empty onError means errors
        // produce nothing.
        RxView.clicks(mQuitView).throttleFirst(3, TimeUnit.SECONDS).safeSubscribe(new Observer<Unit>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }
            @Override
            public void onNext(Unit unit){
                quitClick();
            }
            @Override
            public void onError(Throwable throwable) {
            }
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Creates the four tiles and their grid params. Example with screen height 601: width is 601 x
     * 1.7066667 ≈ 1025.71, so column widths are (int)512.85 = 512 and (int)(1025.71 - 512) = 513.
     * Row heights are 300 and 601 - 300 = 301, so the second column and row always take the
     * rounding remainder.
     */
    private void initItem(Context context) {
        LOGGER.info("do in 1");
        mScreenPoint = UiUtils.getScreenPoint(getContext());

        mScreenHeight = mScreenPoint.y * 1.0f;
        mScreenRatio = 1.7066667f;
        mScreenWidth = mScreenHeight * mScreenRatio;
        RelativeLayout.LayoutParams temParams;

        // 初始化四个麦位
        for (int i = 1; i <= 4; i++) {
            LiveViewItemGroup item = new LiveViewItemGroup(context);
            item.setPos(i);

            int dmiensionWidthFirst = (int) (mScreenWidth / 2);
            int dmiensionWidthSecond = (int) (mScreenWidth - dmiensionWidthFirst * 1.0f);

            int dmiensionHeightFirst = (int) (mScreenHeight / 2);
            int dmiensionHeightSecond = mScreenPoint.y - dmiensionHeightFirst;
            // Zero-sized params whose width, height and rules are filled per position below; this
            // instance is what initLayoutParams stores.
            temParams = new LayoutParams(0, 0);
            // Position 1 is top-left; 2 is right of 1; 3 is below 1; 4 sits at the end of 3 and
            // below 2. The rules refer to tile IDs, so each tile's ID must be set as shown.
            if (i == 1) {
                temParams.width = dmiensionWidthFirst;
                temParams.height = dmiensionHeightFirst;
                temParams.addRule(ALIGN_PARENT_START);
                temParams.addRule(ALIGN_PARENT_TOP);
                item.setId(R.id.lv_item_1);
                item.setBackgroundColor(Color.parseColor("#FF333333"));
            } else if (i == 2) {
                temParams.width = dmiensionWidthSecond;
                temParams.height = dmiensionHeightFirst;
                temParams.addRule(RIGHT_OF, R.id.lv_item_1);
                temParams.addRule(ALIGN_PARENT_TOP);
                item.setId(R.id.lv_item_2);
                item.setBackgroundColor(Color.parseColor("#FF333333"));
            } else if (i == 3) {
                temParams.width = dmiensionWidthFirst;
                temParams.height = dmiensionHeightSecond;
                temParams.addRule(ALIGN_PARENT_START);
                temParams.addRule(BELOW, R.id.lv_item_1);
                item.setId(R.id.lv_item_3);
                item.setBackgroundColor(Color.parseColor("#FF333333"));
            } else {
                temParams.width = dmiensionWidthSecond;
                temParams.height = dmiensionHeightSecond;
                temParams.addRule(END_OF, R.id.lv_item_3);
                temParams.addRule(BELOW, R.id.lv_item_2);
                item.setId(R.id.lv_item_4);
                item.setBackgroundColor(Color.parseColor("#FF333333"));
            }
            item.setOnClickListener(this);
            item.setRtmpLoadErrorListener(this);
            item.setPos(i);
            // The tile receives a copy, so later changes to its own params during anchor mode do
            // not alter the stored grid params.
            item.setLayoutParams(new RelativeLayout.LayoutParams(temParams));
            initLayoutParams.put(i, temParams);
            addView(item);
            item.setCompetitiveMicListener(this);
            mArray.put(i, item);
        }

    }

    /**
     * 房间公告
     */
    private void initAnnouncementView() {
        // Announcement scroller at the bottom start, kept invisible (still taking space) until
        // setAutoSplitTextViewVisibility shows it; setAutoSplitTextViewText fills and starts it.
        mAutoSplitTextView = new AutoPollRecyclerView(getContext(), null);
        LayoutParams lp = new LayoutParams(
                UiUtils.getDimens(getContext(), R.dimen.chatroom_announcement_textview_width),
                UiUtils.getDimens(getContext(), R.dimen.chatroom_announcement_textview_height));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.leftMargin = UiUtils.getDimens(getContext(), R.dimen.chatroom_announcement_textview_left_margin);
        lp.bottomMargin = UiUtils.getDimens(getContext(), R.dimen.chatroom_announcement_textview_bottommargin);
        mAutoSplitTextView.setLayoutParams(lp);
        addView(mAutoSplitTextView);
        mAutoSplitTextView.setVisibility(INVISIBLE);

        // Announcement banner at the top centre: an icon and a single-line marquee text over a
        // rounded gradient background.
        mRoomAnnounceView = new LinearLayout(getContext());
        LayoutParams viewLp = new LayoutParams(
                UiUtils.getDimens(getContext(), R.dimen.chatroom_announcement_width),
                UiUtils.getDimens(getContext(), R.dimen.chatroom_announcement_height));
        viewLp.addRule(ALIGN_PARENT_TOP);
        viewLp.addRule(CENTER_HORIZONTAL);
        viewLp.topMargin =
                UiUtils.getDimens(getContext(), R.dimen.chatroom_announcement_top_margin);
        mRoomAnnounceView.setLayoutParams(viewLp);
        mRoomAnnounceView.setOrientation(LinearLayout.HORIZONTAL);
        mRoomAnnounceView.setVerticalGravity(Gravity.CENTER_VERTICAL);


        int imageViewRadius = UiUtils.getDimens(getContext(),
                R.dimen.chatroom_announcement_radius);
        // Eight values give x and y radii for the four outer corners, all equal, so every corner
        // rounds the same.
        float[] outer = new float[]{
                imageViewRadius, imageViewRadius,
                imageViewRadius, imageViewRadius,
                imageViewRadius, imageViewRadius,
                imageViewRadius, imageViewRadius};
        // A zero inset with zero inner radii is passed as the inner-shape arguments of
        // RoundRectShape.
        RectF rectF = new RectF(0, 0, 0, 0);
        float[] inner = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        RoundRectShape rr = new RoundRectShape(outer, rectF, inner);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        int[] colors = new int[]{
                Color.parseColor("#FFFFD1E8"),
                Color.parseColor("#FFFF4DB5"),
                Color.parseColor("#FFC92EFF"),
                Color.parseColor("#FF3666FF"),
                Color.parseColor("#FF3081FF"),
                Color.parseColor("#FF41DCFF"),
        };
        // One stop per colour, six each; the arrays must stay the same length for LinearGradient.
        float[] positions = new float[]{
                0, 0.19f, 0.38f, 0.69f, 0.79f, 1
        };
        // The gradient runs diagonally from (0,0) to the banner's pixel width and height taken
        // from its params, so it spans the banner once; CLAMP repeats the edge colours past the
        // ends.
        LinearGradient linearGradient = new LinearGradient(0, 0,
                viewLp.width, viewLp.height, colors, positions, Shader.TileMode.CLAMP);
        drawable.getPaint().setShader(linearGradient);
        drawable.getPaint().setAntiAlias(true);
        mRoomAnnounceView.setBackground(drawable);

        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(
                UiUtils.getDimens(getContext(), R.dimen.chatroom_room_accounce_width),
                UiUtils.getDimens(getContext(), R.dimen.chatroom_room_accounce_height));
        imageViewLp.leftMargin =
                UiUtils.getDimens(getContext(), R.dimen.chatroom_room_accounce_left_margin);
        imageView.setImageResource(R.drawable.icon_laba);
        imageView.setLayoutParams(imageViewLp);
        mRoomAnnounceView.addView(imageView);

        // The announcement text view keeps the ID tv_announce_text, which setRoomAnnounceViewText
        // uses to find it; marquee scrolling needs the single-line setting below.
        FocusedTextView textView = new FocusedTextView(getContext());

        LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UiUtils.getDimens(getContext(), R.dimen.chatroom_anncounce_tv_height));
        textViewLp.leftMargin =
                UiUtils.getDimens(getContext(), R.dimen.chatroom_anncounce_left_margin);
        textViewLp.rightMargin =
                UiUtils.getDimens(getContext(), R.dimen.chatroom_anncounce_right_margin);

        textView.setId(R.id.tv_announce_text);
        textView.setLayoutParams(textViewLp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                UiUtils.getDimens(getContext(), R.dimen.chatroom_anncounce_text_size));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setTextColor(Color.WHITE);
        mRoomAnnounceView.addView(textView);
        addView(mRoomAnnounceView);
        mRoomAnnounceView.setVisibility(INVISIBLE);

    }

    /**
     * 提示用户进入房间的View
     */
    private void initEnterRoomView() {
        // Welcome banner at the bottom start: an icon, the fixed text "欢迎", then a scroller with
        // ID tv_user_name that setEnterRoomViewText fills with entering users' names.
        mEnterRoomView = new LinearLayout(getContext());
        LayoutParams lp = new LayoutParams(
                UiUtils.getDimens(getContext(), R.dimen.chatroom_enter_room_view_width),
                UiUtils.getDimens(getContext(), R.dimen.chatroom_enter_room_view_height));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.leftMargin = UiUtils.getDimens(getContext(), R.dimen.chatroom_enterroom_left_margin);
        lp.bottomMargin =
                UiUtils.getDimens(getContext(), R.dimen.chatroom_enterroom_bottom_margin);
        mEnterRoomView.setLayoutParams(lp);
        mEnterRoomView.setOrientation(LinearLayout.HORIZONTAL);
        mEnterRoomView.setVerticalGravity(Gravity.CENTER_VERTICAL);
        mEnterRoomView.setBackgroundResource(R.drawable.bg_room_enter);

        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(
                UiUtils.getDimens(getContext(), R.dimen.chatroom_ivlayout_width),
                UiUtils.getDimens(getContext(), R.dimen.chatroom_ivlayout_height));
        ivLp.leftMargin =
                UiUtils.getDimens(getContext(), R.dimen.chatroom_ivlayout_left_margin);
        imageView.setImageResource(R.drawable.icon_huojian);
        imageView.setLayoutParams(ivLp);
        mEnterRoomView.addView(imageView);

        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                UiUtils.getDimens(getContext(), R.dimen.chatroom_welcomeview_height));
        textViewLp.leftMargin = UiUtils.getDimens(getContext(),
                R.dimen.chatroom_room_welcomeview_left_margin);
        textView.setLayoutParams(textViewLp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                UiUtils.getDimens(getContext(), R.dimen.chatroom_room_welcomeview_text_size));
        textView.setSingleLine(true);
        textView.setTextColor(Color.WHITE);
        textView.setText("欢迎");
        mEnterRoomView.addView(textView);

        AutoPollRecyclerView tvUserName =
                new AutoPollRecyclerView(getContext(), null);
        LinearLayout.LayoutParams tvUserNameLp =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                UiUtils.getDimens(getContext(), R.dimen.chatroom_recycleview_height));
        tvUserNameLp.leftMargin =
                UiUtils.getDimens(getContext(), R.dimen.chatroom_recycleview_left_margin);
        tvUserNameLp.rightMargin =
                UiUtils.getDimens(getContext(), R.dimen.chatroom_recycleview_right_margin);
        tvUserName.setId(R.id.tv_user_name);
        tvUserName.setLayoutParams(tvUserNameLp);
        mEnterRoomView.addView(tvUserName);

        addView(mEnterRoomView);
        // Invisible rather than gone, so the banner keeps its space until
        // setEnterRoomViewVisibility changes it.
        mEnterRoomView.setVisibility(INVISIBLE);

    }

    /**
     * 构建四宫格模式
     */
    public void buildNormalMode() {
        // Returns to the grid: clears mAnchor so isMatchAuthor no longer matches any tile,
        // switches every tile to normal mode with its stored grid params, and sets the live
        // service to TvWall when one exists.
        LOGGER.info("do in 2");
        mRoomMode.setSelected(false);
        mAnchor = -1;
        for (int i = 0; i < mInitNormalMark.length; i++) {
            int mark = mInitNormalMark[i];
            LiveViewItemGroup item = mArray.get(mark);
            item.changeToNormalMode();
            RelativeLayout.LayoutParams tempParams = initLayoutParams.get(mInitNormalMark[i]);
            item.setLayoutParams(tempParams);
        }
        RtcLiveService liveService = RtcContextCache.get().getLiveService();
        if (liveService != null) {
            liveService.changeDisplayMode(RtcLiveService.DisplayMode.TvWall);
        }

    }

    /**
     * 构建主播模式
     *
     * @param anchor 主播所在位置，1 2 3 4
     */
    public void buildAnchorMode(int anchor) {
        // Sizes for anchor mode. With screen height 601 (width ≈ 1025.71): anchorHeight =
        // (int)447.007 = 447, anchorWidth = (int)771.68 = 771, sideWidth = (int)(254.03 + 0.5) =
        // 254, sideHeight = 447 / 3 = 149. The last side tile gets 447 - 298 = 149; with
        // anchorHeight 448 it would get 150.
        LOGGER.info("do in 3");
        int anchorHeight = (int) (mScreenPoint.y * 0.74377227f);
        int anchorWidth = (int) (mScreenWidth * 0.75234133f);
        LOGGER.info("do in 3 + widthh  " + anchorWidth);
        int sideWidth = (int) (mScreenWidth * 0.24765868f + 0.5);
        int sideHeight = (int) (anchorHeight * 1.0f / 3);
        RelativeLayout.LayoutParams temParams;
        mRoomMode.setSelected(true);

        LOGGER.info("anchor is get is :" + anchor);
        // mAnchor and the mode button's selected state are set before the range check, so an
        // anchor above 4 or below 0 still updates them while the tiles stay untouched.
        mAnchor = anchor;
        if (anchor > mInitNormalMark.length || anchor < 0) {
            return;
        }

        LiveViewItemGroup ancItem = mArray.get(anchor);
        ancItem.changeToAnchorMode();
        ChatRoomVideoLayout chatRoomLayout = ancItem.getChatRoomLayout();
        // Focus mode and the anchor choice are sent to the live service only when the anchor tile
        // holds a video layout with a layout ID; a tile showing only RTMP changes size but sends
        // nothing.
        if (chatRoomLayout != null && chatRoomLayout.mLayout != null) {
            // 关注所选择的主播
            RtcLiveService liveService = RtcContextCache.get().getLiveService();
            if (liveService != null) {
                liveService.changeDisplayMode(RtcLiveService.DisplayMode.Focus);
                liveService.attentionAnchor(chatRoomLayout.mLayout.id);
            }
        }

        temParams = new LayoutParams(anchorWidth, anchorHeight);
        temParams.topMargin = (int) (mScreenHeight * 0.110320285f);
        temParams.addRule(ALIGN_PARENT_START);
        ancItem.setLayoutParams(temParams);

        // Sized for all four positions, but only the first three slots get filled because the
        // anchor is skipped. Example: anchor 3 gives {1, 2, 4, 0}, and only indexes 0 to 2 are
        // read.
        int[] other = new int[mInitNormalMark.length];
        int othetIndex = 0;

        // 收集主播以外的位置
        for (int i = 0; i < mInitNormalMark.length; i++) {
            if (mInitNormalMark[i] == anchor) {
                continue;
            }
            other[othetIndex] = mInitNormalMark[i];
            othetIndex++;
        }
        LiveViewItemGroup second = mArray.get(other[0]);
        second.changeToSmallMode();
        Log.i("LiveViewItemGroup", "buildAnchorMode: 1 : " + other[0]);
        Log.i("LiveViewItemGroup", "buildAnchorMode: 2 : " + other[1]);
        Log.i("LiveViewItemGroup", "buildAnchorMode: 3 : " + other[2]);
        LOGGER.info("screen- width" + mScreenPoint.x);
        LOGGER.info("screen- height" + mScreenPoint.y);
        // First side tile sits right of the anchor with the same top margin; the next two stack
        // below it, each right of the anchor, and the last takes whatever height remains.
        temParams = new LayoutParams(sideWidth, sideHeight);
        temParams.addRule(RIGHT_OF, ancItem.getId());
        temParams.topMargin = (int) (mScreenHeight * 0.110320285f);
        second.setLayoutParams(temParams);

        LiveViewItemGroup third = mArray.get(other[1]);
        third.changeToSmallMode();
        temParams = new LayoutParams(sideWidth, sideHeight);
        temParams.addRule(RIGHT_OF, ancItem.getId());
        temParams.addRule(BELOW, second.getId());
        third.setLayoutParams(temParams);

        LiveViewItemGroup fourth = mArray.get(other[2]);
        fourth.changeToSmallMode();
        temParams = new LayoutParams(sideWidth, anchorHeight - sideHeight * 2);
        temParams.addRule(RIGHT_OF, ancItem.getId());
        temParams.addRule(BELOW, third.getId());
        fourth.setLayoutParams(temParams);
    }

    /**
     * Map from user ID to display name read by changeToVideo; it must be set before the first
     * changeToVideo call, which reads it without a null check.
     */
    public void setNewestNameMap(Map<String, String> map) {
        this.mNameMap = map;
    }

    private Map<String, String> mNameMap;

    /**
     * Position order 1 to 4 used by the mode builders, findFistInMic, isHasInMic and muteSpeaker.
     */
    int [] mInitNormalMark = new int[]{1, 2, 3, 4};

    /**
     * The RTMP list passed to the latest changeToRtmp, stored by reference; the next call compares
     * against it to find vacated positions.
     */
    private List<RtmpBean> mIsPlayingRtmps = new ArrayList<>();
    /**
     * The video-layout list passed to the latest changeToVideo, stored by reference;
     * updateReadyToMicPersonStatus also reads it to skip positions already playing.
     */
    List<ChatRoomVideoLayout> mIsPlayingLayouts = new ArrayList<>();

    /**
     * Applies a new RTMP list in three steps: reset positions that dropped out of the previous
     * list, store the new one, reset every position absent from it to NORMAL_CAN_REQUILE. Then
     * each entry with position 1 to 4 sets its tile: status 0 marks mic requesting, status 1 with
     * an address starts RTMP with name and host flag, and other statuses leave the tile as reset.
     */
    public void changeToRtmp(List<RtmpBean> rtmpBeans) {
        Log.i("LiveRoomActivity-", "changeTortmp: 1");
        foundNotInMicByRtmps(rtmpBeans);
        mIsPlayingRtmps = rtmpBeans;
        doubleCheckFormRtmps();
        for (int i = 0; i < rtmpBeans.size(); i++) {
            Log.i("LiveRoomActivity-", "changeTortmp: 2");
            RtmpBean rtmpBean = rtmpBeans.get(i);
            if (rtmpBean.pos == -1) {
                continue;
            }
            Log.i("LiveRoomActivity-", "changeTortmp: 3");
            LiveViewItemGroup mLiveViewItemGroup = mArray.get(rtmpBean.pos);
            if (mLiveViewItemGroup == null) {
                continue;
            }
            Log.i("LiveRoomActivity-", "changeTortmp: 4");
            LOGGER.info("changeToRtmp status::: " + rtmpBean.status);
            if (rtmpBean.status == 0) {
                // An empty address in status 0 is only logged; the tile is still marked as
                // requesting the mic.
                if (rtmpBean.addr == null || rtmpBean.addr.isEmpty()) {
                    LOGGER.info("rtmpBean.addr is null or empty 1");
                }
                mLiveViewItemGroup.setStatus(LiveViewItemGroup.PLAY_STATUS_IN_REQUIREING_MIC);
            } else if (rtmpBean.status == 1) {
                if (rtmpBean.addr == null || rtmpBean.addr.isEmpty()) {
                    LOGGER.info("rtmp status is :" + rtmpBean.status);
                    LOGGER.info("rtmpBean.addr is null or empty 2 return");
                    // Only this entry is skipped; entries after it in the list are still
                    // processed.
                    continue;
                }
                mLiveViewItemGroup.changeToRtmp(rtmpBean);
                mLiveViewItemGroup.setName(rtmpBean.nickname);
                // A tile is flagged as host only when its user ID equals the ID from setHostId; a
                // null user ID clears the flag.
                if (rtmpBean.user_id != null && rtmpBean.user_id.equals(mHostId)) {
                    mLiveViewItemGroup.setIsHost(true);
                } else {
                    mLiveViewItemGroup.setIsHost(false);
                }
            }

        }

    }

    /**
     * Reads mIsPlayingRtmps, so it must run after that field is replaced; each position 1 to 4
     * with no entry in the current list becomes NORMAL_CAN_REQUILE.
     */
    private void doubleCheckFormRtmps() {
        for (int i = 1; i <= 4; i++) {
            boolean mIs = false;
            for (int j = 0; j < mIsPlayingRtmps.size(); j++) {
                RtmpBean rtmpBean = mIsPlayingRtmps.get(j);
                if (rtmpBean.pos == i) {
                    mIs = true;
                    break;
                }
            }
            if (mIs == false) {
                mArray.get(i).setStatus(LiveViewItemGroup.PLAY_STATUS_NORMAL_CAN_REQUILE);
            }
        }
    }

    /**
     * Reads the previous mIsPlayingRtmps, so it must run before the field is replaced. Matching is
     * by position only: a different user at the same position does not count as vacated, and
     * entries at -1 are skipped.
     */
    private void foundNotInMicByRtmps(List<RtmpBean> rtmpBeans) {
        for (int i = 0; i < mIsPlayingRtmps.size(); i++) {
            RtmpBean localRtmp = mIsPlayingRtmps.get(i);
            boolean mIs = false;
            for (int j = 0; j < rtmpBeans.size(); j++) {
                RtmpBean newRtmp = rtmpBeans.get(j);
                if (localRtmp.pos == newRtmp.pos) {
                    mIs = true;
                    break;
                }
            }
            if (mIs == false && localRtmp.pos != -1) {
                mArray.get(localRtmp.pos).setStatus(LiveViewItemGroup.PLAY_STATUS_NORMAL_CAN_REQUILE);
            }
        }
    }


    /**
     * Same three-step refresh as changeToRtmp, but vacated and empty positions become
     * NORMAL_CAN_NOT_REQUILE. Each tile then gets its layout, a name from mNameMap when one
     * exists, and a host flag from comparing its user ID with mHostId.
     */
    public void changeToVideo(List<ChatRoomVideoLayout> chatRoomLayouts) {
        foundNotInMicByVideoLayouts(chatRoomLayouts);
        mIsPlayingLayouts = chatRoomLayouts;
        doubleCheckFormVideos();
        Log.i("LiveRoomActivity-", "changeToVideo: 1");
        for (int i = 0; i < chatRoomLayouts.size(); i++) {
            ChatRoomVideoLayout layout = chatRoomLayouts.get(i);
            if (layout.pos == -1) {
                continue;
            }
            Log.i("LiveRoomActivity-", "changeToVideo: 2");
            LiveViewItemGroup lv = mArray.get(layout.pos);
            if (lv == null) {
                continue;
            }
            Log.i("LiveRoomActivity-", "changeToVideo: 3");
            lv.changeToVideoView(layout);
            if (mNameMap.get(layout.mUid)!=null) {
                lv.setName(mNameMap.get(layout.mUid));
            }else{
                LOGGER.info("name is null");
            }
            Log.i("LiveRoomActivit-", String.format("rtmp userid: %s , host id : %s", layout.mUid, mHostId));
            if (layout.mUid != null && layout.mUid.equals(mHostId)) {
                lv.setIsHost(true);
            } else {
                lv.setIsHost(false);
            }
        }

        // Only a list of exactly one layout hides the loading overlay here.
        if (chatRoomLayouts.size() == 1) {
            mRoomLoadingView.setVisibility(View.GONE);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 3000);
        }
    }

    /**
     * 更新排麦上麦的信息，此时上麦位置均未启动rtmp，准备排队上麦
     */
    public void updateReadyToMicPersonStatus(List<RtmpBean> newRtmpBeans) {
        for (int i = 1; i <= 4; i++) {
            if (mArray.get(i).getPlayStatus() == LiveViewItemGroup.PLAY_STATUS_IN_REQUIREING_MIC) {
                // 处于申请麦位的状态
                boolean mExitFlag = checkNowStatus(newRtmpBeans, i);
                if (!mExitFlag) {
                    // 前面的申请麦位已经处于被关闭的情况，则将当前状态置为没有人上麦的情况
                    mArray.get(i).setStatus(LiveViewItemGroup.PLAY_STATUS_NORMAL_CAN_NOT_REQUILE);
                }
            }
        }

        // Removes entries from the caller's own list in place; the iterator is needed because the
        // list is modified during the loop.
        Iterator<RtmpBean> iterator = newRtmpBeans.iterator();
        while (iterator.hasNext()) {
            RtmpBean rtmpBean = iterator.next();

            for (ChatRoomVideoLayout layout : mIsPlayingLayouts) {
                if (rtmpBean.pos == layout.pos) {
                    // 该位置已经进入拉流阶段
                    iterator.remove();
                    break;
                }
            }

        }
        // Every remaining bean must carry a position from 1 to 4; other values have no tile in
        // mArray.
        for (RtmpBean rtmpBean : newRtmpBeans) {
            mArray.get(rtmpBean.pos).setStatus(LiveViewItemGroup.PLAY_STATUS_IN_REQUIREING_MIC);
        }

    }

    /**
     * 判断pos的mic是否还在申请列表中
     */
    private boolean checkNowStatus(List<RtmpBean> rtmpBeans, int pos) {
        for (int i = 0; i < rtmpBeans.size(); i++) {
            if (rtmpBeans.get(i).pos == pos) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counterpart of doubleCheckFormRtmps for video: reads the freshly stored mIsPlayingLayouts
     * and marks each unlisted position 1 to 4 as NORMAL_CAN_NOT_REQUILE.
     */
    private void doubleCheckFormVideos() {
        for (int i = 1; i <= 4; i++) {
            boolean mIs = false;
            for (int j = 0; j < mIsPlayingLayouts.size(); j++) {
                ChatRoomVideoLayout videoLayout = mIsPlayingLayouts.get(j);
                if (videoLayout.pos == i) {
                    mIs = true;
                    break;
                }
            }
            if (mIs == false) {
                mArray.get(i).setStatus(LiveViewItemGroup.PLAY_STATUS_NORMAL_CAN_NOT_REQUILE);
            }
        }
    }

    /**
     * Compares the previous video list with the new one by position only; positions no longer
     * present, except -1, become NORMAL_CAN_NOT_REQUILE. Must run before mIsPlayingLayouts is
     * replaced.
     */
    private void foundNotInMicByVideoLayouts(List<ChatRoomVideoLayout> chatRoomLayouts) {
        for (int i = 0; i < mIsPlayingLayouts.size(); i++) {
            ChatRoomVideoLayout localVideo = mIsPlayingLayouts.get(i);
            boolean mIs = false;
            for (int j = 0; j < chatRoomLayouts.size(); j++) {
                ChatRoomVideoLayout newVideo = chatRoomLayouts.get(j);
                if (localVideo.pos == newVideo.pos) {
                    mIs = true;
                    break;
                }
            }
            if (mIs == false && localVideo.pos != -1) {
                mArray.get(localVideo.pos).setStatus(LiveViewItemGroup.PLAY_STATUS_NORMAL_CAN_NOT_REQUILE);
            }
        }

    }

    private CompetitiveMicListener mCompetitiveMicListener;

    public void setCompetitiveMicListener(CompetitiveMicListener listener) {
        this.mCompetitiveMicListener = listener;
    }

    /**
     * Called by a tile when its mic slot is clicked; forwards to the outer listener, then
     * deselects the mic button. Only the button state changes here; the live service's mute state
     * is not touched.
     */
    @Override
    public void onClick(int mPos, RtcVideoView videoView, View view) {
        if (mCompetitiveMicListener != null) {
            mCompetitiveMicListener.onClick(mPos, videoView, view);
        }
        mMic.setSelected(false);
    }

    /**
     * Reuses the scroller's adapter or creates a LinesAutoPollAdapter on first use, which must
     * also be an AutoPollAdapter for the cast. Then replaces the content, refreshes and restarts
     * polling.
     */
    public void setAutoSplitTextViewText(String text) {
        if (mAutoSplitTextView != null) {
            RecyclerView.Adapter adapter = mAutoSplitTextView.getAdapter();
            if (null == adapter) {
                adapter = new LinesAutoPollAdapter();
            }
            mAutoSplitTextView.setAdapter(adapter);

            AutoPollAdapter autoPollAdapter = (AutoPollAdapter) adapter;
            autoPollAdapter.setContentData(text);
            autoPollAdapter.notifyDataSetChanged();
            mAutoSplitTextView.start();
        }
    }

    public void setAutoSplitTextViewVisibility(int visibility) {
        if (mAutoSplitTextView != null) {
            mAutoSplitTextView.setVisibility(visibility);
        }
    }

    /**
     * Resets every tile and stops announcement polling; both quit paths call it before leaving the
     * room.
     */
    public void reset() {
        for (int i = 1; i <= 4; i++) {
            mArray.get(i).reset();
        }
        if (mAutoSplitTextView != null) {
            mAutoSplitTextView.stop();
        }
    }

    /**
     * The first call creates a SingleAutoPollAdapter; later calls reuse the one found by ID. Null
     * or empty text clears the names, other text is passed to putSingleData, and polling restarts
     * either way.
     */
    public void setEnterRoomViewText(String text) {
        if (mEnterRoomView != null) {
            AutoPollRecyclerView tvUserName =
                    (AutoPollRecyclerView) mEnterRoomView.findViewById(R.id.tv_user_name);
            SingleAutoPollAdapter singleAdapter =
                    (SingleAutoPollAdapter) tvUserName.getAdapter();
            if (null == singleAdapter) {
                singleAdapter = new SingleAutoPollAdapter();
            }
            if (TextUtils.isEmpty(text)) {
                singleAdapter.clearData();
            } else {
                singleAdapter.putSingleData(text);
            }

            tvUserName.setAdapter(singleAdapter);
            singleAdapter.notifyDataSetChanged();
            tvUserName.start();
        }
    }

    public void setEnterRoomViewVisibility(int visibility) {
        if (mEnterRoomView != null) {
            mEnterRoomView.setVisibility(visibility);
        }
    }

    public void setRoomAnnounceViewText(String text) {
        if (mRoomAnnounceView != null) {
            // Looks up the marquee text view by the ID given in initAnnouncementView.
            TextView announceText = (TextView) mRoomAnnounceView.findViewById(R.id.tv_announce_text);
            announceText.setText(text);
        }
    }

    public void setRoomAnnounceViewVisibility(int visibility) {
        if (mRoomAnnounceView != null) {
            mRoomAnnounceView.setVisibility(visibility);
        }
    }

    /**
     * Both handlers run inside one interval-guarded action for every click; each checks the view
     * ID, so only the one that matches acts.
     */
    @Override
    public void onClick(View view) {
        clickIntervalUtils.onClick(()->{
            bottomViewClick(view);
            itemViewClick(view);
        });
    }


    /**
     * 小项的点击监听
     */
    private void itemViewClick(final View view) {
        if (view.getId() == R.id.lv_item_1 || view.getId() == R.id.lv_item_2 || view.getId() == R.id.lv_item_3 || view.getId() == R.id.lv_item_4) {
            // Looking up the clicked ID returns the same tile as a LiveViewItemGroup so its state
            // can be read.
            LiveViewItemGroup item = findViewById(view.getId());
            if (mItemIsCanClick && mIsHost && item.isItemViewCanClick()) {
                showProfileDialog(item);
            } else {
                Log.i("TAG", "itemViewClick: ignore mItemIsCanClick is " + mItemIsCanClick);
            }
            if (item.isVideoVisible() || item.isRtmpVisible()) {
                JsonObject jsonObject = getDesParam();
                jsonObject.addProperty(CESStatData.DataKey.TARGET_UID, item.mNowPlayUserId);
                CESStatUtil.statChatRoomEvent(CESStatData.ChatVideo.CHATROOM_ROOM_CLICKED_JOINVIEW, jsonObject);
            }
        }
    }

    /**
     * Builds the common statistics payload. The room number is 0 while no room ID is set;
     * otherwise the ID is parsed with Integer.valueOf, which throws on a non-numeric ID.
     */
    private JsonObject getDesParam() {
        JsonObject jsonObject = new JsonObject();
        int roomNo = 0;
        if (!TextUtils.isEmpty(mRoomId)) {
            roomNo = Integer.valueOf(mRoomId);
        }
        jsonObject.addProperty(CESStatData.DataKey.ROOM_NO, roomNo);
        jsonObject.addProperty(CESStatData.DataKey.IS_ROOM_OWNER, mIsRoomOwner);
        jsonObject.addProperty(CESStatData.DataKey.IS_VIEWER, mIsViewer);
        return jsonObject;
    }

    /**
     * 底部按钮的点击监听
     */
    private void bottomViewClick(View view) {
        // Mic toggle: selected means muted, so muteAudio gets the selected state and mStream.a
        // becomes 0 when muted, 1 when live. The tile and server are updated only when mMicSort
        // holds a position for this user; otherwise only local audio changes. mStream must be set
        // by setStream first.
        if (view.getId() == R.id.btn_mic) {
            mMic.setSelected(!mMic.isSelected());
            RtcContextCache.get().getLiveService().muteAudio(mMic.isSelected());
            mStream.a = mMic.isSelected() ? 0 : 1;

            ChatAccount account = ((IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account")).getChatAccount();
            Integer integer = mMicSort.get(account.userId);
            if (integer != null) {
                mArray.get(integer).setLayoutMute(mStream);
                mRequest.streamTypeChange(mRoomId, account.userId, integer, mStream, new IRequest.CallBack<RtmpBeanX>() {
                    @Override
                    public void success(RtmpBeanX data) {
                        LOGGER.info("mic click success " + data);
                    }

                    @Override
                    public void fail() {
                        LOGGER.info("mic click fail");
                    }
                });
            }
            LOGGER.info("mic click pos: " + integer + ", mStream " + mStream);

        } else if (view.getId() == R.id.btn_speaker) {
            // Speaker toggle: selected means muted, matching isSpeakerMuted; the statistic carries
            // the new state before muteSpeaker applies it.
            mSpeaker.setSelected(!mSpeaker.isSelected());
            JsonObject jsonObject = getDesParam();
            jsonObject.addProperty(CESStatData.DataKey.MUTE_STATUS, mSpeaker.isSelected());
            CESStatUtil.statChatRoomEvent(CESStatData.ChatVideo.CHATROOM_ROOM_CLICKED_MUTE, jsonObject);
            LOGGER.info("speaker click : " + mSpeaker.isSelected());
            muteSpeaker(mSpeaker.isSelected());
        } else if (view.getId() == R.id.btn_room_layout) {
            JsonObject jsonObject = getDesParam();
            CESStatUtil.statChatRoomEvent(CESStatData.ChatVideo.CHATROOM_ROOM_CLICKED_CHANGED_VIEW, jsonObject);
            // Selected means anchor mode is active. Clearing the speaker returns to the grid only
            // on success; on failure the button is re-selected. The mode change depends on the
            // server reply, never on the click alone.
            if (mRoomMode.isSelected()) {
                ChatAccount account = ((IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account")).getChatAccount();
                 // A missing account sends an empty user ID rather than stopping the request.
                 mRequest.setSpeaker(mRoomId, account != null ? account.userId : "", false, "", new IRequest.CallBack<ErrorCode>() {
                    @Override
                    public void success(ErrorCode data) {
                        buildNormalMode();
                    }

                    @Override
                    public void fail() {
                        SystemUtils.showToast(getContext(), "设置普通模式失败");
                        mRoomMode.setSelected(true);
                    }
                });
            } else if (isHasInMic()) {
                ChatAccount account = ((IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account")).getChatAccount();
                LiveViewItemGroup item = findFistInMic();
                 mRequest.setSpeaker(mRoomId, account != null ? account.userId : "", true, item.mNowPlayUserId, new IRequest.CallBack<ErrorCode>() {
                    @Override
                    public void success(ErrorCode data) {
                        buildAnchorMode(item.getmPos());
                    }

                    @Override
                    public void fail() {
                        SystemUtils.showToast(getContext(), "设置演讲者模式失败");
                        mRoomMode.setSelected(false);
                    }
                });
            } else {
                SystemUtils.showToast(getContext(), "当前无人上麦，无法使用演讲者模式");
                mRoomMode.setSelected(false);
            }

        } else if (view.getId() == R.id.btn_share) {
            JsonObject jsonObject = getDesParam();

            CESStatUtil.statChatRoomEvent(CESStatData.ChatVideo.CHATROOM_ROOM_CLICKED_SHARE, jsonObject);
            // Share first tries to fetch the host's nickname when a host ID is known; success or
            // failure, the share dialog opens, with whatever name is then in mHostName.
            if (mHostId != null && !mHostId.isEmpty()) {
                List<String> strings = new ArrayList<>();
                strings.add(mHostId);
                mRequest.getUsers(strings, new IRequest.CallBack<List<UserBean>>() {
                    @Override
                    public void success(List<UserBean> data) {
                        if (data != null && data.size() != 0) {
                            mHostName = data.get(0).nickname;
                        }
                        showShareDialog();
                    }

                    @Override
                    public void fail() {
                        showShareDialog();
                    }
                });
            } else {
                showShareDialog();
            }
        }
    }

    /**
     * Returns the first occupied tile in order 1 to 4, or null when none; the mode switch calls it
     * only after isHasInMic returns true.
     */
    private LiveViewItemGroup findFistInMic() {
        for (int i = 0; i < mInitNormalMark.length; i++) {
            LiveViewItemGroup item = mArray.get(mInitNormalMark[i]);
            if (item.isInMic()) {
                return item;
            }
        }
        return null;
    }

    /**
     * True as soon as any tile reports it is on the mic; false when all four are empty.
     */
    private boolean isHasInMic() {
        boolean mIs = false;
        for (int i : mInitNormalMark) {
            mIs = mArray.get(i).isInMic();
            if (mIs) {
                break;
            }
        }
        return mIs;
    }

    private ShareFragment mShareFragmentDialog;

    /**
     * Reuses the fragment tagged "share" if the manager still holds it, otherwise creates one from
     * the current host name, room name and ID. commitAllowingStateLoss lets the add go through
     * even after the activity has saved its state.
     */
    private void showShareDialog() {
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        mShareFragmentDialog =
                (ShareFragment) manager.findFragmentByTag("share");
        if (mShareFragmentDialog == null) {
            mShareFragmentDialog = new ShareFragment(mHostName, mRoomName, mRoomId);
        }
        if (!mShareFragmentDialog.isAdded()) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(mShareFragmentDialog, "share");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Whether this user hosts the room; set by setmIsHost and required for tile clicks to open a
     * profile.
     */
    private boolean mIsHost;
    /**
     * Fetches the clicked tile's current user. Success with at least one result builds the profile
     * with nickname and avatar; an empty result shows nothing; a failed request falls back to
     * addProfileDialog without them. isMatchAuthor tells the fragment whether the tile is the
     * current anchor.
     */
    private void showProfileDialog(LiveViewItemGroup itemView) {
        List<String> strings = new ArrayList<>();
        strings.add(itemView.mNowPlayUserId);

        mRequest.getUsers(strings, new IRequest.CallBack<List<UserBean>>() {
            @Override
            public void success(List<UserBean> data) {
                if (data.size() > 0) {
                    FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                    ProfileFragment profileFragment =
                            (ProfileFragment) manager.findFragmentByTag("profile");
                    // A fragment already registered under "profile" is reused as is, so no new one
                    // is built while it exists.
                    if (profileFragment == null) {
                        profileFragment = new ProfileFragment(mIsHost, mRoomId, itemView.mNowPlayUserId, data.get(0).nickname, data.get(0).avatar, isMatchAuthor(itemView.getmPos()));
                        profileFragment.setLiveViewGroup(LiveViewGroup.this);
                    }
                    if (!profileFragment.isAdded()) {
                        FragmentTransaction ft = manager.beginTransaction();
                        ft.add(profileFragment, "profile");
                        ft.commitAllowingStateLoss();
                    }
                }
            }

            @Override
            public void fail() {
                addProfileDialog(itemView);
            }
        });
    }

    /**
     * Fallback profile dialog built from the tile's user ID only, with the same "profile" tag
     * reuse and state-loss-tolerant commit.
     */
    private void addProfileDialog(LiveViewItemGroup item) {
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        ProfileFragment profileFragment =
                (ProfileFragment) manager.findFragmentByTag("profile");
        if (profileFragment == null) {
            profileFragment = new ProfileFragment(mIsHost, mRoomId, item.mNowPlayUserId, isMatchAuthor(item.getmPos()));
            profileFragment.setLiveViewGroup(LiveViewGroup.this);
        }
        if (!profileFragment.isAdded()) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(profileFragment, "profile");
            ft.commitAllowingStateLoss();
        }
    }
    /**
     * Anchor position, or -1 in grid mode; written by both mode builders and read by
     * isMatchAuthor.
     */
    private int mAnchor = -1;

    private boolean isMatchAuthor(int pos) {
        if (pos == mAnchor) {
            return true;
        }
        return false;
    }

    /**
     * Injected by the host screen through setStream, setRequest and setSort; mic, mode, share,
     * profile and quit actions read them without null checks, so they must be set before those
     * clicks.
     */
    private RtmpBean.Stream mStream;
    private IRequest mRequest;
    private Map<String, Integer> mMicSort;

    /**
     * Also controls the layout-mode button, which only a host can see.
     */
    public void setmIsHost(boolean mIsHost) {
        this.mIsHost = mIsHost;
        if (mIsHost) {
            mRoomMode.setVisibility(View.VISIBLE);
        } else {
            mRoomMode.setVisibility(View.GONE);
        }
    }

    private String mHostName;

    public void setHostId(String hostId) {
        this.mHostId = hostId;
    }

    public void setHostName(String hostName) {
        this.mHostName = hostName;
    }

    public void setStream(RtmpBean.Stream stream) {
        mStream = stream;
    }


    public void setRequest(IRequest requeset) {
        mRequest = requeset;
    }

    public void setSort(Map<String, Integer> sort) {
        mMicSort = sort;
    }


    /**
     * Viewer-avatar row sized from resources read with getDimensionPixelSize; initTopView adds it
     * before the room labels.
     */
    private void addViewsShowGroup() {
        viewersShowGroup = new ViewersShowGroup(getContext());
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.room_viewers_ll_views_height);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);

        layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.room_viewers_show_group_top_margin);
        layoutParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.room_viewers_show_group_right_margin);
        viewersShowGroup.setLayoutParams(layoutParams);
        addView(viewersShowGroup);
    }
    /**
     * 获取头像观众的对象
     */
    public ViewersShowGroup getViewShowGroup(){
        Log.i("LiveRoomActivity-","getViewShowGroup:" + viewersShowGroup );
        return viewersShowGroup;
    }

    /**
     * Viewers lose the mic button and gain the switch-room button, and participants get the
     * reverse; quit, speaker and share stay visible either way. The stored flag feeds statistics
     * only.
     */
    public void setViewerTag(boolean mIsViewer) {
        if (mIsViewer) {
            mMic.setVisibility(GONE);
        } else {
            mMic.setVisibility(VISIBLE);
        }
        if (mIsViewer) {
            mSwitchRoomView.setVisibility(VISIBLE);
        } else {
            mSwitchRoomView.setVisibility(GONE);
        }
        mQuitView.setVisibility(VISIBLE);
        mSpeaker.setVisibility(VISIBLE);
        mShareView.setVisibility(VISIBLE);
        this.mIsViewer = mIsViewer;


    }

    private boolean mIsRoomOwner;

    public void setmIsRoomOwner(boolean mIsRoomOwner) {
        this.mIsRoomOwner = mIsRoomOwner;
    }

    /**
     * Marks one position as requesting the mic; pos must be 1 to 4.
     */
    public void updateGrapingStatus(int pos) {
        mArray.get(pos).setStatus(LiveViewItemGroup.PLAY_STATUS_IN_REQUIREING_MIC);
    }

    /**
     * Only logs each tile's layout description; returns nothing.
     */
    public void getLayoutInfo() {
        for (int i = 1; i <= 4; i++) {
            String list = mArray.get(i).getLayoutInfo();
            LOGGER.info("get layout pos info : " + i + "::" + list);
        }
    }

    /**
     * Affects the tile at position 1 only, as does setPlayRtmpNormal.
     */
    public void setPlayRtmpFast() {
        mArray.get(1).setPlayRtmpFast();
    }

    public void setPlayRtmpNormal() {
        mArray.get(1).setPlayRtmpNormal();
    }

    /**
     * The reported position does not limit the dialog: retry covers every tile in RTMP status. The
     * dialog is built on the first error; later errors are ignored while it shows and re-show it
     * once dismissed.
     */
    @Override
    public void onError(int pos) {
        if (mExceptionDialog == null) {
            mExceptionDialog = new CommonDialog.Builder(getContext())
                    .title("异常提示")
                    .message("视频加载异常，请重试", 1)
                    .positiveButton("重试", dialog -> {
                        for (int i = 1; i <= 4; i++) {
                            LiveViewItemGroup item = mArray.get(i);
                            // Retry sets the reload flag and re-applies PLAY_STATUS_RTMP to each
                            // tile currently playing RTMP, leaving tiles in other states alone.
                            if (item.getPlayStatus() == LiveViewItemGroup.PLAY_STATUS_RTMP) {
                                item.setRtmpReload(true);
                                item.setStatus(LiveViewItemGroup.PLAY_STATUS_RTMP);
                            }
                        }
                        mExceptionDialog.dismiss();
                    })
                    .negativeButton("退出房间", dialog -> {

                        // The exit path follows the viewer quit steps (exit live, reset, leave
                        // request, finish) but does not restore a muted speaker.
                        RtcLiveService liveService = RtcContextCache.get().getLiveService();
                        if (liveService != null) {
                            liveService.exitLive();
                        }
                        reset();
                        ChatAccount account = ((IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account")).getChatAccount();
                        if (!mRoomId.isEmpty()) {
                            mRequest.leaveRoomRequest(mRoomId, account.userId, account.nickName, account.avatar, null);
                        } else {
                            Log.i("LiveViewGroup", "onPositiveClick: room id is empty");
                        }

                        mExceptionDialog.dismiss();
                        ((Activity) getContext()).finish();
                    })
                    .build();
        } else {
            if (mExceptionDialog.isShowing()) {
                return;
            }
        }
        mExceptionDialog.show();
    }

    /**
     * Passes the permission state to all four tiles, skipping any missing entry.
     */
    public void setHasRequireMicPermission(boolean hasPermission) {
        for (int i = 1; i <= 4; i++) {
            LiveViewItemGroup item = mArray.get(i);
            if (item != null) {
                item.setHasRequireMicPermission(hasPermission);
            }
        }
    }

    public boolean isSpeakerMuted() {
        return mSpeaker.isSelected();
    }

    /**
     * The static viewer flag picks the target: for viewers each tile's own muteSpeaker is called,
     * otherwise the RTC audio service speaker is turned on or off, inverted because that call
     * takes an enable flag.
     */
    public void muteSpeaker(boolean mute) {
        LOGGER.info("muteSpeaker mute: " + mute + ", mIsViewer: " + mIsViewer);
        if (LiveRoomActivity.mIsViewer) {
            for (int i = 0; i < mInitNormalMark.length; i++) {
                mArray.get(mInitNormalMark[i]).muteSpeaker(mute);
            }
        } else {
            RtcContextCache.get().getAudioService().enableSpeaker(!mute);
        }
    }

    /**
     * Ignores the parent's measure specs and forces the computed size. With screen height 601 the
     * group measures (int)(1025.71 + 0.5) = 1026 by 601, which can differ from the real screen
     * width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) (mScreenWidth + 0.5), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mScreenPoint.y, MeasureSpec.EXACTLY));
    }
}
