/*
 * Room state as received from the server: identity, host, stream types, viewer count, pull
 * address, presentation state, viewer list, announcement and screenshot settings. Gson maps
 * snake_case keys through SerializedName where the Java name differs. take_screenshot_interval,
 * remain and screenshot are read under their own names. toString prints nested objects through
 * their own toString and leaves out the stream field entirely.
 */
package com.baidu.chatroom.interfaces.service.chatvideo;

import com.baidu.chatroom.interfaces.service.websocket.recmodel.RtmpBeanX;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomInfo {
    public String room; //房间号
    @SerializedName("conf_no")
    public String confNo;//房间号
    public String title;//房间名
    @SerializedName("host_id")
    public String hostId;//创建者
    public Stream stream;//流类型
    public int online;//人数
    @SerializedName("live_type")
    public int liveType;//房间类型
    public String credential;//凭证
    public RtmpBeanX rtmp;//拉流地址
    public PresentationBean presentation;//谁在演讲和是否开启演讲
    public List<String> audience;//围观者列表
    public Announcement announcement;//公告
    //截屏间隔
    public int take_screenshot_interval;

    public int remain;

    public String screenshot;

    @SerializedName("host_nickname")
    public String hostNickname; // 房主昵称

    @Override
    public String toString() {
        return "RoomInfo{" +
                "room='" + room + '\'' +
                ", confNo='" + confNo + '\'' +
                ", title='" + title + '\'' +
                ", hostId='" + hostId + '\'' +
                ", online=" + online +
                ", liveType=" + liveType +
                ", credential='" + credential + '\'' +
                ", rtmp=" + rtmp +
                ", presentation=" + presentation +
                ", audience=" + audience +
                ", announcement=" + announcement +
                ", take_screenshot_interval=" + take_screenshot_interval +
                ", remain=" + remain +
                ", screenshot='" + screenshot + '\'' +
                ", hostNickname='" + hostNickname + '\'' +
                '}';
    }

    public static class Stream {

        public int a;//音频流类型
        public int v;//视频流类型
    }

    /**
     * Separate from SpeakerReq.PresentationBean, though it reads the same two JSON keys; here
     * presenter_id is renamed to presenterId.
     */
    public static class PresentationBean {
        @SerializedName("presenter_id")
        public String presenterId;
        /**
         * switch is a Java keyword, so the value lands in switchX through SerializedName.
         */
        @SerializedName("switch")
        public String switchX;

        @Override
        public String toString() {
            return "PresentationBean{" +
                    "switchX='" + switchX + '\'' +
                    ", presenterId='" + presenterId + '\'' +
                    '}';
        }
    }
}
