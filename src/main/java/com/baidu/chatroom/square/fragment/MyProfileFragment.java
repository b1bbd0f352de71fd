/*
 * A profile dialog that lets the user cycle through random avatars and nicknames and then save the
 * choice. setupAccount shows the account's current avatar and nickname, then requests candidate
 * lists asynchronously. Each successful request enables its switch button and appends its results.
 * Switch clicks step a wrapping index through a list and update the pending value and its view.
 * Done sends both pending values to setChatAccount and closes only on success, while cancel closes
 * without sending anything.
 */
package com.baidu.chatroom.square.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.chatroom.baseui.widget.CustomDialogFragment;
import com.baidu.chatroom.baseui.widget.CustomToast;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.plugin_home.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * 个人信息设置
 */
public class MyProfileFragment extends CustomDialogFragment implements View.OnClickListener {

    private static final Logger LOGGER = Logger.getLogger("MyProfileFragment");

    private Button mSwitchAvatarBtn;
    private Button mSwitchNickNameBtn;

    private CircleImageView mAvatarImageView;
    private TextView mNameTextView;

    /**
     * Pending choices that start as the account's current values, are replaced by switch clicks,
     * and are sent together on done.
     */
    private String mAvatar;
    private String mNickName;

    // 预拉取的昵称和头像，用于切换
    private List<String> mAvatarList = new ArrayList<>();
    /**
     * Filled only by the success callbacks through addAll, and read by index in onClick.
     */
    private List<String> mNickNameList = new ArrayList<>();

    // 头像、昵称切换的index
    private int mAvatarSelectIndex;
    /**
     * Each index points at the next candidate to show; starting at 0, the first click shows the
     * first fetched entry.
     */
    private int mNickSelectIndex;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        mSwitchAvatarBtn = view.findViewById(R.id.btn_switch_avatar);// 换头像
        mSwitchAvatarBtn.setOnClickListener(MyProfileFragment.this);
        mSwitchNickNameBtn = view.findViewById(R.id.btn_switch_name);// 换名字
        mSwitchNickNameBtn.setOnClickListener(MyProfileFragment.this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(MyProfileFragment.this);// 返回
        view.findViewById(R.id.btn_done).setOnClickListener(MyProfileFragment.this);// 完成
        mAvatarImageView = view.findViewById(R.id.image_avatar);
        mNameTextView = view.findViewById(R.id.tv_name);

        // Must run after the views are found, because it writes into mNameTextView and
        // mAvatarImageView.
        setupAccount();
        return view;
    }

    /**
     * When the account service is missing, the views are left unset and both candidate lists stay
     * empty.
     */
    private void setupAccount() {
        IAccountService accountService = (IAccountService) ChatRoomServiceMgr.getIns().getService(
                "chat_account");

        if (accountService != null) {
            ChatAccount chatAccount = accountService.getChatAccount();
            mAvatar = chatAccount.avatar;
            mNickName = chatAccount.nickName;

            mNameTextView.setText(mNickName);
            // Glide.with(this) ties the image load to this fragment's lifecycle.
            Glide.with(this).load(mAvatar).into(mAvatarImageView);

            // 预先拉取几个头像，用于切换
            accountService.getRandomAvatars(new IAccountService.CallBack<List<String>>() {
                @Override
                public void onSuccess(List<String> avatars) {
                    // 可用
                    mSwitchAvatarBtn.setEnabled(true);
                    mAvatarList.addAll(avatars);
                }

                @Override
                public void onFail() {
                    LOGGER.warning("getRandomAvatars onFail");
                }
            });

            // 预先拉取几个昵称，用于切换
            accountService.getRandomNicknames(new IAccountService.CallBack<List<String>>() {
                @Override
                public void onSuccess(List<String> nicknames) {
                    // 可用
                    mSwitchNickNameBtn.setEnabled(true);
                    mNickNameList.addAll(nicknames);
                }

                @Override
                public void onFail() {
                    LOGGER.warning("getRandomNicknames onFail");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_switch_avatar) {// 切换头像
            // Shows the entry at the current index, then advances with wraparound: with 3 avatars
            // the index goes 0, 1, 2, then 3 > 2 resets it to 0, so clicks cycle a, b, c, a.
            mAvatar = mAvatarList.get(mAvatarSelectIndex);
            Glide.with(this).load(mAvatar).into(mAvatarImageView);

            mAvatarSelectIndex++;
            if (mAvatarSelectIndex > mAvatarList.size() - 1) {
                mAvatarSelectIndex = 0;
            }

        } else if (id == R.id.btn_switch_name) {// 切换昵称
            // Uses the same wraparound as the avatar branch, with its own independent index.
            mNickName = mNickNameList.get(mNickSelectIndex);
            mNameTextView.setText(mNickName);

            mNickSelectIndex++;
            if (mNickSelectIndex > mNickNameList.size() - 1) {
                mNickSelectIndex = 0;
            }

        } else if (id == R.id.btn_done) {// 完成
            IAccountService accountService = (IAccountService) ChatRoomServiceMgr.getIns().getService(
                    "chat_account");

            if (accountService != null) {
                // Both values are sent even if only one was switched or neither changed.
                accountService.setChatAccount(mAvatar, mNickName,
                        new IAccountService.CallBack<ChatAccount>() {
                            @Override
                            public void onSuccess(ChatAccount chatAccount) {
                                CustomToast.showInfo("修改成功");
                                // Closes only after the service confirms the change; on failure
                                // the dialog stays open with the pending values so the user can
                                // press done again.
                                dismiss();
                            }

                            @Override
                            public void onFail() {
                                CustomToast.showError("修改失败，请稍后再试");
                            }
                        });
            }
        } else if (id == R.id.btn_cancel) {// 返回
            // Dismisses without calling the service, so pending switches are discarded.
            dismiss();
        }
    }

}
