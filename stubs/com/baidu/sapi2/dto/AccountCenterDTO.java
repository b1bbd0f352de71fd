// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): how
// the account center is opened.
package com.baidu.sapi2.dto;

public class AccountCenterDTO {

    public static final String REFER_ACCOUNT_CENTER = "account_center";

    public String refer;
    public String bduss;
}
