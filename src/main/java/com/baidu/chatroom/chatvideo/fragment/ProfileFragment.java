/*
 * Shows a dialog card for one room member, with name and avatar, plus owner-only actions to take
 * the member off the mic or make them a speaker. The constructors store the member data, and
 * onCreateContentView builds the views. It compares the signed-in account with the member to
 * decide which buttons appear. onClick sends the chosen request through mRequest, and every
 * callback dismisses the dialog. The speaker callbacks also toggle the room-layout button inside
 * the LiveViewGroup, so setLiveViewGroup must run before that action.
 */
package com.baidu.chatroom.chatvideo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.chatroom.baseui.widget.CustomDialogFragment;
import com.baidu.chatroom.chatvideo.R;
import com.baidu.chatroom.chatvideo.api.IRequest;
import com.baidu.chatroom.chatvideo.api.Request;
import com.baidu.chatroom.chatvideo.ui.LiveViewGroup;
import com.baidu.chatroom.common.ContextUtil;
import com.baidu.chatroom.interfaces.base.ErrorCode;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.RtmpBeanX;
import com.baidu.duer.chatroom.utils.SystemUtils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment extends CustomDialogFragment implements View.OnClickListener {
    private TextView mTvName;
    private boolean mIsRoomOwner;
    private String mRoomId;
    private String mItemUserId;
    private String mName;
    private String mAvatar;
    private LiveViewGroup mGroup;
    IRequest mRequest = new Request();
    private boolean mAuthor;//对方是否已是演讲者

    /**
     * Stored only for the set-speaker callbacks, which look up btn_room_layout in it.
     */
    public void setLiveViewGroup(LiveViewGroup group) {
        mGroup = group;
    }

    /**
     * Leaves every field at its default, so mIsRoomOwner is false and the speaker button ends up
     * INVISIBLE.
     */
    public ProfileFragment(){

    }

    public ProfileFragment(boolean isRoomOwner, String roomId, String userId, String name, String avatar, boolean author) {
        mIsRoomOwner = isRoomOwner;
        mRoomId = roomId;
        mItemUserId = userId;
        mName = name;
        mAvatar =avatar;
        // mTvName is still null at construction, so this call does nothing; the name is applied
        // again once the view exists.
        setName(name);
        mAuthor=author;
    }

    /**
     * With a null name and avatar, the name text keeps its layout default and no image load
     * starts.
     */
    public ProfileFragment(boolean isRoomOwner, String roomId, String userId, boolean author) {
        this(isRoomOwner, roomId, userId, null, null, author);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        mTvName = view.findViewById(R.id.tv_name);
        TextView tvSilent = view.findViewById(R.id.btn_silent);
        tvSilent.setOnClickListener(ProfileFragment.this);
        IAccountService accountService = (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
        ChatAccount account = accountService.getChatAccount();
        // Without an account the id is "", so an owner viewing any member with a non-empty id is
        // treated as viewing someone else.
        String userId = account != null ? account.userId : "";

        // Only an owner looking at another member gets the remove button; otherwise the layout's
        // own visibility stands.
        if (mIsRoomOwner && !userId.equals(mItemUserId)) {
            tvSilent.setVisibility(View.VISIBLE);
        }
        TextView setSpeaker = view.findViewById(R.id.btn_set_speaker);
        setSpeaker.setOnClickListener(ProfileFragment.this);
        // INVISIBLE rather than GONE keeps the button's space for non-owners.
        setSpeaker.setVisibility(mIsRoomOwner ? View.VISIBLE : View.INVISIBLE);

        setName(mName);
        // A null or empty avatar skips loading; Glide.with(this) ties the request to this
        // fragment's lifecycle.
        if (!TextUtils.isEmpty(mAvatar)) {
            CircleImageView avatar = view.findViewById(R.id.image_avatar);
            Glide.with(this).load(mAvatar).into(avatar);
        }
        return view;
    }

    /**
     * Ignores calls made before the view exists and null names, which lets the constructor call it
     * harmlessly.
     */
    private void setName(String name) {
        if (mTvName != null && name != null) {
            mTvName.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_silent) {
            Log.i("xiamai", "请TA下麦");
            IAccountService accountService = (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
            ChatAccount account = accountService.getChatAccount();
            // Sends the acting user's id ("" without an account) along with the member's id. The
            // dialog closes on success and on failure, with a toast only on success.
            mRequest.adminKick(mRoomId, account != null ? account.userId : "", mItemUserId,new IRequest.CallBack<RtmpBeanX>() {
                @Override
                public void success(RtmpBeanX rtmpBeanXES) {
                    SystemUtils.showToast(ContextUtil.getInstance().getContext(), "已将对方下麦");
                    dismiss();
                    Log.i("xiamai", "---1");
                }

                @Override
                public void fail() {
                    dismiss();
                    Log.i("xiamai", "---2");
                }
            });
        } else if (id == R.id.btn_set_speaker) {
            Log.i("tagaaa", "设为演讲者");
            // If the member is already a speaker, no request is sent; a toast explains this and
            // the dialog stays open.
            if (mAuthor) {
                SystemUtils.showToast(ContextUtil.getInstance().getContext(), "对方已经是演讲者");
                Log.i("tagaaa","该同学已经是演讲者");
                return;
            }
            IAccountService accountService = (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
            ChatAccount account = accountService.getChatAccount();
            mRequest.setSpeaker(mRoomId, account != null ? account.userId : "",true,mItemUserId, new IRequest.CallBack<ErrorCode>() {
                @Override
                public void success(ErrorCode errorCode) {
                    SystemUtils.showToast(ContextUtil.getInstance().getContext(), "已将对方设置为演讲者");
                    dismiss();
                    // Success marks the room-layout button selected and failure clears it; both
                    // read mGroup, which is null unless setLiveViewGroup was called.
                    mGroup.findViewById(R.id.btn_room_layout).setSelected(true);
                }

                @Override
                public void fail() {

                    dismiss();
                    mGroup.findViewById(R.id.btn_room_layout).setSelected(false);

                }
            });

        }
    }
}
