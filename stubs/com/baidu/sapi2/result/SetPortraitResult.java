// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): the
// outcome of a portrait change, with the new picture's address.
package com.baidu.sapi2.result;

public class SetPortraitResult extends SapiResult {

    public String portraitHttps;
}
