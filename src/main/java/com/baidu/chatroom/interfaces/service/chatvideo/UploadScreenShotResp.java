/*
 * Response to a screenshot upload, returning a url string.
 */
package com.baidu.chatroom.interfaces.service.chatvideo;

public class UploadScreenShotResp {
    public String url;
}
