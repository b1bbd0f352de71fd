// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): a
// signed-in account and its session.
package com.baidu.sapi2;

public class SapiAccount {

    public String uid;
    public String displayname;
    /** The session token; it changes with every sign-in and is void after logout. */
    public String bduss;
}
