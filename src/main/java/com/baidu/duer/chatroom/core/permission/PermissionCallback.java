package com.baidu.duer.chatroom.core.permission;

/**
 * Outcome of PermissionUtil.checkAndRequestPermissions. onDenied with true means the user
 * cancelled a purpose dialog before any system prompt.
 */
public interface PermissionCallback {

    /**
     * 授权成功
     */
    void onGranted(String[] permissions);

    /**
     * 授权失败
     *
     * @param isPurposeDialog 标志位, 表示为真是显示permission purpose dialog
     */
    void onDenied(String[] permissions, boolean isPurposeDialog);

    /**
     * 申请权限rationale提示
     */
    void showRationale(String[] permissions);

}
