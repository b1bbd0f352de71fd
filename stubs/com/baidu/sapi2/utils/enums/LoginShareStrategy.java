// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): how a
// login is shared with other apps; nothing is shared by the stand-in.
package com.baidu.sapi2.utils.enums;

public enum LoginShareStrategy {
    CHOICE
}
