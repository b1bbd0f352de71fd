/*
 * A dialog for joining a room by its number. The enter button's enabled state follows whether the
 * text field is empty. Pressing enter disables the button and asks the chat video service to
 * search for the typed id with the user's id, the home mode and tab 0. On success the dialog
 * closes and the same four values are passed to enterRoom; on failure the button is re-enabled and
 * an error toast is shown. The back button closes the dialog.
 */
package com.baidu.chatroom.square.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.chatroom.baseui.widget.CustomDialogFragment;
import com.baidu.chatroom.baseui.widget.CustomToast;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.interfaces.service.chatvideo.IChatVideoService;
import com.baidu.chatroom.interfaces.service.chatvideo.RoomInfo;
import com.baidu.chatroom.interfaces.service.home.IHomeService;
import com.baidu.chatroom.plugin_home.R;

import java.util.logging.Logger;

/**
 * 搜索房间
 */
public class SearchRoomFragment extends CustomDialogFragment implements View.OnClickListener {

    private static final Logger LOGGER = Logger.getLogger("SearchRoomFragment");

    private TextView mEnterBtn;
    private EditText mRoomIdEditText;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_room, container, false);
        mEnterBtn = view.findViewById(R.id.btn_enter);
        mEnterBtn.setOnClickListener(SearchRoomFragment.this);
        mRoomIdEditText = view.findViewById(R.id.et_room_id);
        // Only afterTextChanged does work: typing "1" enables the enter button, and deleting it
        // again disables it.
        mRoomIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {// 输入内容后，进入按钮可点
                    mEnterBtn.setEnabled(true);
                } else {// 空的时候不能点
                    mEnterBtn.setEnabled(false);
                }
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {// 返回
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.btn_enter) {

            // Disabling the tapped button before the async search blocks repeat taps until the
            // search fails; every non-success path re-enables it.
            v.setEnabled(false);

            // 搜索房间
            final IChatVideoService chatVideoService = (IChatVideoService) ChatRoomServiceMgr.getIns().getService(
                    "chat_video");
            IAccountService accountService = (IAccountService) ChatRoomServiceMgr.getIns().getService(
                    "chat_account");
            IHomeService homeService = (IHomeService) ChatRoomServiceMgr.getIns().getService(
                    "home_service");
            // All three services are required, and if any is missing the button is simply
            // re-enabled.
            if (chatVideoService != null && accountService != null && homeService != null) {
                // The raw field text is passed through without trimming or number parsing.
                final String roomId = mRoomIdEditText.getText().toString();
                final String userId = accountService.getChatAccount().userId;
                final int mode = homeService.getMode();
                // The tab id is fixed at 0 and is used for both the search and the later enterRoom
                // call.
                final int tabId = 0;

                LOGGER.info("search >>> roomId: " + roomId +
                        ", userId: " + userId + ", mode: " + mode + ", tabId: 0");

                chatVideoService.searchRoom(roomId, userId, mode, tabId,
                        new IChatVideoService.CallBack<RoomInfo>() {
                    @Override
                    public void onSuccess(RoomInfo roomInfo) {
                        // The dialog is closed before entering the room, and the button is not
                        // re-enabled because the dialog is gone.
                        dismiss();
                        LOGGER.info("onSuccess >>> roomInfo: " + roomInfo);
                        // 搜索到，进入房间
                        chatVideoService.enterRoom(roomId, userId, mode, tabId);
                    }

                    @Override
                    public void onFail() {
                        LOGGER.info("onFail");
                        // v is the captured enter button, declared final so this callback can
                        // re-enable it.
                        v.setEnabled(true);
                        CustomToast.showError("未找到房间，请检查房间号是否正确");
                    }
                });

            } else {
                v.setEnabled(true);
            }
        }
    }

    @Override
    public boolean showDismissBtn() {
        // Returns false to the base dialog's hook, leaving btn_back as the way to close.
        return false;
    }
}
