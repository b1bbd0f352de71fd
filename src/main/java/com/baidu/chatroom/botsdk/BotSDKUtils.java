package com.baidu.chatroom.botsdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Signs the random strings sent with BotSdk.register: lower-case hex MD5 of random + the bot's
 * secret. The secret is issued with the bot id and is not part of this code: set BOT_SECRET.
 */
public class BotSDKUtils {
    private static final String BOT_SECRET = "YOUR_BOT_SECRET";

    public static String sign(String random) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((random + BOT_SECRET).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
