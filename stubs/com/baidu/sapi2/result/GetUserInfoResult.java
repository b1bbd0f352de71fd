// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): the
// signed-in account's details.
package com.baidu.sapi2.result;

public class GetUserInfoResult extends SapiResult {

    public String uid;
    public String displayname;
    /** Address of the portrait picture; empty while none is set. */
    public String portraitHttps;
    /** Masked phone number; null, the local account has none. */
    public String secureMobile;
}
