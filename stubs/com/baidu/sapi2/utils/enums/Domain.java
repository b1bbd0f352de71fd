// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): the
// passport environment the app names; the stand-in has only its local account.
package com.baidu.sapi2.utils.enums;

public enum Domain {
    DOMAIN_ONLINE
}
