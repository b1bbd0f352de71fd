// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): the
// outcome of a passport call: a code (0 on success) and a message for the user.
package com.baidu.sapi2.result;

public class SapiResult {

    public static final int RESULT_CODE_SUCCESS = 0;
    /** The session (bduss) given is not the current one: signed out, or replaced by a newer sign-in. */
    public static final int RESULT_CODE_BDUSS_EXPIRED = 1;
    public static final int RESULT_CODE_FAILURE = 2;

    private int resultCode;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
