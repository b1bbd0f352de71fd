/*
 * Declares the network diagnostics service. startBandwidthTest measures against a configured
 * server and startIcmpTest pings a target; each reports through its callback and returns a
 * boolean, and stopTest stops all running tests. NetTestServer carries a server's name, address
 * and port, and passes between components as a Parcelable by serializing itself whole.
 */
package com.obvovik.open.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvovik.router.AsyncService;

import java.io.Serializable;

public interface RtcNetworkService extends AsyncService {
    /**
     * 服务器配置
     */
    class NetTestServer implements Serializable, Parcelable {
        public String name;
        public String ip;
        public int port;

        /**
         * This constructor leaves name and ip null and port zero, for callers that fill in the
         * public fields afterwards.
         */
        public NetTestServer() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this);
        }

        public static final Parcelable.Creator<NetTestServer> CREATOR = new Parcelable.Creator<NetTestServer>() {

            @Override
            public NetTestServer createFromParcel(Parcel source) {
                // Reads back the object written by writeToParcel; the cast throws if the parcel
                // holds a different serialized type.
                return (NetTestServer) source.readSerializable();
            }

            @Override
            public NetTestServer[] newArray(int size) {
                return new NetTestServer[size];
            }
        };

        public NetTestServer(String name, String ip, int port) {
            this.name = name;
            this.ip = ip;
            this.port = port;
        }
    }

    /**
     * 网络带宽测试
     */
    boolean startBandwidthTest(RtcNetworkService.NetTestServer server, String dscp, RtcBandwidthTestCallback callback);

    /**
     * dns丢包测试
     */
    boolean startIcmpTest(String targetDns, int count, int msIntervals, String dscp, RtcPingTestCallback callback);

    /**
     * 停止所有网络测试
     */
    void stopTest();

    /**
     * 设置流量节省模式
     */
    void enableFlowSaving(boolean flag);
}
