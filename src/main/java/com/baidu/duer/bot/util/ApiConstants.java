/*
 * Provides nested namespacing classes for API constants. Only AppSignWhiteList has content: a
 * private set filled once, during class initialization, with two signature strings.
 */
package com.baidu.duer.bot.util;

import java.util.HashSet;
import java.util.Set;

/**
 * api相关
 */
public class ApiConstants {



    public final static class Directives {
    }


    public final static class Events {
    }



    public final static class ClientContext {
    }


    public final static class ServerApi {
    }
    public final static class NameSpaces {
    }

    public final static class AppSignWhiteList {
        private final static Set<String> signatureSet = new HashSet<>();
        /**
         * Entries use the uppercase, colon-separated hex form that SignChecker.getSignature
         * returns, so such a value can be tested against the set by exact string match.
         */
        private static String firstSignature = "F2:B3:3A:7F:9F:62:7E:F6:1F:4C:24:95:7F:C5:5D:31";
        private static String secondSignature = "FF:3C:C4:B3:DF:CB:24:19:EA:8C:F8:AB:FC:BA:66:84";
        static {
            signatureSet.add(firstSignature);
            signatureSet.add(secondSignature);

        }

    }
}
