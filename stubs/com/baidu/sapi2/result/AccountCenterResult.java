// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): how
// the account center was left.
package com.baidu.sapi2.result;

public class AccountCenterResult extends SapiResult {

    /** The user deleted the account there. */
    public boolean isAccountDestory;
}
