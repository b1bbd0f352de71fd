// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): a
// portrait change: the session and the picture's bytes.
package com.baidu.sapi2.dto;

public class SetPortraitDTO {

    public String bduss;
    public byte[] file;
    public int portraitType;
}
