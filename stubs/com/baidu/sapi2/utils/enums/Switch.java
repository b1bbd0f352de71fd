// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): an
// on/off choice in the configuration.
package com.baidu.sapi2.utils.enums;

public enum Switch {
    ON, OFF
}
