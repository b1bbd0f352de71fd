/*
 * Defines the callback through which authentication results reach the caller, along with the value
 * types it carries. AuthStatus pairs a success flag with an AuthFailCode. AuthFailCode maps each
 * numeric status code to a constant with a message, and it crosses component boundaries as a
 * Parcelable by writing itself as a Serializable.
 */
package com.obvovik.open;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 认证监听器
 */
public interface RtcAuthListener {
    void onAuthStatusChanged(AuthStatus status);

    /**
     * 认证成功和失败
     */
    final class AuthStatus {
        /**
         * Plain public field; nothing here ties it to failCode, so readers should check both.
         */
        public boolean success;

        public AuthFailCode failCode;

        @Override
        public String toString() {
            return "AuthStatus{" +
                    "success=" + success +
                    ", failCode=" + failCode +
                    '}';
        }
    }

    /**
     * 认证失败代码
     *
     * <pre>
     *     登录sdk认证，状态码说明
     *     NO_ERROR(5000)            认证成功, 其他情况为认证失败
     *
     *     PARAM_ERROR(5100)         参数错误
     *     APPID_INVALID(5200)       appId非法 未在云端注册
     *
     *     TOKEN_INVALID(5300)       token非法
     *     TOKEN_EXPIRED(5301)       token过期
     *     TOKEN_DISABLE(5302)       token被云端禁用
     *
     *     OTHER_DEVICE_LOGIN(5400)  别处登录
     * </pre>
     */
    enum AuthFailCode implements Parcelable, Serializable {

        /**
         * Each constant holds the code from the table above and an English message; NO_ERROR
         * carries an empty message.
         */
        NO_ERROR(5000, "")
        , PARAM_ERROR(5100, "input parameter error")
        , APPID_INVALID(5200, "appId is not registered in the cloud")
        , TOKEN_INVALID(5300, "token has  invalid")
        , TOKEN_EXPIRED(5301, "token has expired")
        , TOKEN_DISABLE(5302, "token is disabled by the cloud")
        , OTHER_DEVICE_LOGIN(5400, "already logged in on other devices"),;


        /**
         * 错误代码
         */
        public final int code;
        /**
         * 错误说明
         */
        public final String msg;

        AuthFailCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        /**
         * 转换状态码枚举，未知状态码返回 NO_ERROR
         */
        public static AuthFailCode get(int code) {
            // Maps a raw code to its constant, e.g. 5301 gives TOKEN_EXPIRED. Any code outside the
            // seven listed, such as 1234, falls through to NO_ERROR, so the result alone cannot
            // tell an unknown code from success.
            switch (code) {
                case 5000:
                    return NO_ERROR;
                case 5100:
                    return PARAM_ERROR;
                case 5200:
                    return APPID_INVALID;
                case 5300:
                    return TOKEN_INVALID;
                case 5301:
                    return TOKEN_EXPIRED;
                case 5302:
                    return TOKEN_DISABLE;
                case 5400:
                    return OTHER_DEVICE_LOGIN;
            }

            return NO_ERROR;
        }

        @Override
        public String toString() {
            return "AuthFailCode{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the constant as a Serializable; Java serialization of an enum records its
            // name, so CREATOR gets back the same constant instance.
            dest.writeSerializable(this);
        }

        public static final Creator<AuthFailCode> CREATOR = new Creator<AuthFailCode>() {
            @Override
            public AuthFailCode createFromParcel(Parcel source) {
                return (AuthFailCode) source.readSerializable();
            }

            @Override
            public AuthFailCode[] newArray(int size) {
                return new AuthFailCode[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
