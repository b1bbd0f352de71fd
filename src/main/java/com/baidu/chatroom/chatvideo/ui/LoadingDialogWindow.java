/*
 * Shows a full-screen room-entry loading dialog. Its progress bar fills in 5-point steps every 150
 * ms and closes itself at 100, about three seconds after show(). The setData overloads and
 * setRoomName fill in the room number and title rows and can be chained before show(). dismiss()
 * stops the ticks, cancels the window and posts the RxBus dismiss event, whether the timer or a
 * caller invokes it.
 */
package com.baidu.chatroom.chatvideo.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.chatroom.baseui.widget.CustomDialogWindow;
import com.baidu.chatroom.chatvideo.R;
import com.baidu.chatroom.interfaces.event.RxBusNull;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.home.IHomeService;
import com.baidu.chatroom.interfaces.square.Room;
import com.hwangjr.rxbus.RxBus;

import java.util.logging.Logger;

/**
 * Description：进房加载
 */
public class LoadingDialogWindow {

    private Logger LOGGER = Logger.getLogger("LoadingDialogWindow");

    private ProgressBar progressBar;
    private TextView tvRoomId;
    private TextView tvRoomName;
    private LinearLayout ll_room_name;
    private LinearLayout ll_room_id_container;

    private Context context;
    private CustomDialogWindow dialogWindow;
    private View dialogView;
    private ImageView ivTitle;

    public LoadingDialogWindow(Context mContext) {
        initView(mContext);
    }

    /**
     * Runs once, from the constructor. Both room rows start hidden, so only setData or setRoomName
     * make them visible, before or after show().
     */
    private void initView(Context mContext) {
        this.context = mContext;
        if (this.dialogWindow == null) {
            dialogWindow = new CustomDialogWindow(mContext, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        }
        if (dialogView == null) {
            dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading_view, null);
        }

        progressBar = (ProgressBar) dialogView.findViewById(R.id.update_progress);
        tvRoomId = (TextView) dialogView.findViewById(R.id.tv_room_id_value);
        tvRoomName = (TextView) dialogView.findViewById(R.id.tv_room_name_value);
        ll_room_name = dialogView.findViewById(R.id.ll_room_name);
        ll_room_id_container = dialogView.findViewById(R.id.ll_room_id_container);
        ivTitle = dialogView.findViewById(R.id.iv_title);
        ll_room_id_container.setVisibility(View.GONE);
        ll_room_name.setVisibility(View.GONE);
    }


    private int progressAll = 100;
    private int progressStep = 5;
    private int currentProgress = 0;
    private int countDownALl = 3000;
    /**
     * 3000 / (100 / 5) = 3000 / 20 = 150 ms per step. This uses integer division, so a
     * progressStep that does not divide 100 also changes the total duration.
     */
    private int countDownInterval = countDownALl / (progressAll / progressStep);
    private Handler handler = new Handler();

    /**
     * Restarts from 0 on every call, and the removal before posting keeps a single tick chain even
     * if show() is called while already running.
     */
    public void show() {
        currentProgress = 0;
        progressBar.setProgress(0);
        dialogWindow.show(dialogView);
        handler.removeCallbacks(progressRunable);
        handler.postDelayed(progressRunable, countDownInterval);
        RxBus.get().post("loading_enter_room_show", RxBusNull.INSTANCE);
    }

    /**
     * Twenty ticks in all: ticks 1 to 19 raise the bar to 95. The twentieth reaches 100, pins the
     * bar full, resets the counter and calls dismiss() without reposting.
     */
    private Runnable progressRunable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(progressRunable);
            currentProgress = currentProgress + progressStep;

            if (currentProgress >= progressAll) {
                progressBar.setProgress(progressAll);
                currentProgress = 0;
                LOGGER.info("progressRunable,countDownALl dismiss");
                dismiss();
            } else {
                progressBar.incrementProgressBy(progressStep);
                handler.postDelayed(progressRunable, countDownInterval);
            }
        }
    };

    /**
     * A null room is ignored and the rows keep their current visibility. Unlike the string
     * overload, this one leaves the logo unchanged.
     */
    public LoadingDialogWindow setData(Room bean) {
        if (bean == null) {
            return this;
        }
        tvRoomId.setText(bean.room_no);
        tvRoomName.setText(bean.title);
        ll_room_id_container.setVisibility(View.VISIBLE);
        ll_room_name.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Also picks the title logo from the home service mode before filling both rows.
     */
    public LoadingDialogWindow setData(String roomId,String roomName) {
        ll_room_id_container.setVisibility(View.VISIBLE);
        ll_room_name.setVisibility(View.VISIBLE);
        setLogo();
        tvRoomId.setText(roomId);
        tvRoomName.setText(roomName);
        return this;
    }

    /**
     * Shows only the name row; the room id row keeps its current visibility.
     */
    public void setRoomName(String roomName) {
        ll_room_name.setVisibility(View.VISIBLE);
        tvRoomName.setText(roomName);
    }

    /**
     * The dismiss event is posted unconditionally, even if the window was never shown.
     */
    public void dismiss() {
        if (handler != null) {
            handler.removeCallbacks(progressRunable);
        }
        if (dialogWindow != null && dialogView != null) {
            dialogWindow.cancel(dialogView);
        }
        RxBus.get().post("loading_enter_room_dismiss", RxBusNull.INSTANCE);
    }

    /**
     * Without the home service the logo stays as laid out. Modes 1 and 2 each pick their own logo,
     * and any other mode keeps the current image.
     */
    private void setLogo() {
        IHomeService homeService = (IHomeService) ChatRoomServiceMgr.getIns().getService("home_service");
        if (homeService == null) {
            return;
        }
        int mode = homeService.getMode();
        LOGGER.info("the mode is:" + mode);
        switch (mode) {
            case 1:
                ivTitle.setImageResource(R.mipmap.logo_yiqiliaoba);
                break;
            case 2:
                ivTitle.setImageResource(R.mipmap.logo_yiqixueba);
                break;
            default:
                break;
        }
    }
}
