package com.baidu.duer.botsdk;

/**
 * 对话状态变更的监听接口
 */
public interface IDialogStateListener {

    /**
     * 对话状态变更回调
     *
     * @param state 语音状态
     */
    void onDialogStateChanged(DialogState state);

    /**
     * 语音交互的当前的状态,bot开发者可以根据这四个值达到适时对UI 进行改变
     * D.IDLE | DialogState.LISTENING  | DialogState.THINKING | DialogState.SPEAKING
     */
    enum DialogState {
        /**
         * 空闲
         */
        IDLE,
        /**
         * 倾听用户说话
         */
        LISTENING,
        /**
         * 云端处理语音输入中
         */
        THINKING,
        /**
         * 播放UI响应/包括TTS
         */
        SPEAKING
    }
}
