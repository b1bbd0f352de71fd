// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): the
// file provider through which the camera writes the portrait photo (declared in the manifest
// with authority <package>.passfileprovider and xml/pass_file_paths). Hands on to AndroidX.
package com.baidu.sapi2.provider;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider extends androidx.core.content.FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return androidx.core.content.FileProvider.getUriForFile(context, authority, file);
    }
}
