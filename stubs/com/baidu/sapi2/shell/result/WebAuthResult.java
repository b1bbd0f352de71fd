// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): the
// outcome of a sign-in.
package com.baidu.sapi2.shell.result;

import com.baidu.sapi2.result.SapiResult;

public class WebAuthResult extends SapiResult {
}
