/*
 * Shows a read-only dialog with a room's owner, name and id, closed by its OK button. The values
 * come from the constructor and can be changed later through the setters, which also refresh the
 * text views once they exist.
 */
package com.baidu.chatroom.chatvideo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.chatroom.baseui.widget.CustomDialogFragment;
import com.baidu.chatroom.chatvideo.R;

public class ShareFragment extends CustomDialogFragment {

    private TextView mRoomOwnerTextView;
    private TextView mRoomNameTextView;
    private TextView mRoomIdTextView;
    private String mRoomOwner;
    private String mRoomName;
    private String mRoomId;
    private View mRoomOwnerTitle;
    private String hostId;

    public ShareFragment(String roomOwner, String roomName, String roomId) {
        mRoomOwner = roomOwner;
        mRoomName = roomName;
        mRoomId = roomId;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);

        mRoomOwnerTextView = view.findViewById(R.id.tv_room_owner);
        mRoomOwnerTitle = view.findViewById(R.id.tv_room_owner_title);
        mRoomNameTextView = view.findViewById(R.id.tv_room_name);
        mRoomIdTextView = view.findViewById(R.id.tv_room_id);
        // A null or empty owner hides both the owner text and its title; INVISIBLE keeps their
        // space so the other rows do not shift.
        if (TextUtils.isEmpty(mRoomOwner)) {
            mRoomOwnerTextView.setVisibility(View.INVISIBLE);
            mRoomOwnerTitle.setVisibility(View.INVISIBLE);
        } else {
            mRoomOwnerTitle.setVisibility(View.VISIBLE);
            mRoomOwnerTextView.setVisibility(View.VISIBLE);
            mRoomOwnerTextView.setText(mRoomOwner);
        }
        mRoomNameTextView.setText(mRoomName);
        mRoomIdTextView.setText(mRoomId);
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dismiss();
        });

        return view;
    }

    /**
     * Before onCreateContentView the view is null and only the field changes; the new value is
     * shown when the view is built.
     */
    public void setmRoomName(String roomName) {
        mRoomName = roomName;
        if (mRoomNameTextView != null) {
            mRoomNameTextView.setText(mRoomName);
        }
    }

    /**
     * Same pattern as setmRoomName: the field is always updated, the text view only if it has been
     * created.
     */
    public void setmRoomId(String roomId) {
        mRoomId = roomId;
        if (mRoomIdTextView != null) {
            mRoomIdTextView.setText(mRoomId);
        }
    }
}
