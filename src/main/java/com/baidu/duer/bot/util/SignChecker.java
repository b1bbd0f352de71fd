/*
 * Computes an MD5 fingerprint of an installed package's first signing certificate and renders it
 * as uppercase hex bytes joined by colons, the form BotSdk.register documents for its signature
 * argument. getSignature reads the signatures through PackageManager, digests the first one and
 * formats it with toHexString. Any failure is logged and turns into null.
 */
package com.baidu.duer.bot.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignChecker {
    public static String getSignature(Context context, String packageName) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            // A package with an empty signature array also falls through to the null return.
            if (info.signatures.length > 0) {
                final Signature signature = info.signatures[0];
                // MD5 gives 16 bytes, so the result is 47 characters: 16 hex pairs plus 15 colons.
                final MessageDigest md = MessageDigest.getInstance("MD5");
                String hexString = toHexString(md.digest(signature.toByteArray()));
                Log.i("SignChecker", "current hexString:" + hexString);
                return hexString;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("SignChecker", "package not found and package name :" + packageName);
        } catch (NoSuchAlgorithmException e) {
            Log.w("SignChecker", "no such algorithm exception:" + e);
        } catch (Exception e) {
            Log.w("SignChecker", "encounter exception:" + e);
        }
        return null;
    }

    private static String toHexString(byte[] bytes) {
        final StringBuilder hexString = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF makes a negative byte unsigned before formatting: byte -1 gives
            // ff, not ffffffff.
            final String hex = Integer.toHexString(0xFF & bytes[i]);
            // Padding keeps every byte at two characters: bytes 0x0A and 0xFF become 0A:FF.
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex.toUpperCase());
            // Colons go only between bytes, never after the last one.
            if (i < bytes.length - 1) {
                hexString.append(':');
            }
        }
        return hexString.toString();
    }
}
