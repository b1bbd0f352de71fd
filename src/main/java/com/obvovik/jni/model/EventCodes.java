/*
 * Groups numeric event codes into five nested interfaces by thousand: signal codes in the 3000s,
 * report 4000s, notice 5000s, error 6000s and status 7000s. Each constant's name simply repeats
 * its value. Interface fields are implicitly public, static and final, so callers compare plain
 * ints directly.
 */
package com.obvovik.jni.model;

public interface EventCodes {

    /**
     * The constants are declared out of numeric order, and some values between 3001 and 3064 have
     * no constant: 3007, 3008, 3015, 3016, 3024, 3027 and 3055.
     */
    interface SignalCodes {
        int EVENT_3033 = 3033;
        int EVENT_3034 = 3034;
        int EVENT_3035 = 3035;
        int EVENT_3036 = 3036;
        int EVENT_3037 = 3037;
        int EVENT_3038 = 3038;
        int EVENT_3039 = 3039;
        int EVENT_3040 = 3040;
        int EVENT_3041 = 3041;
        int EVENT_3042 = 3042;
        int EVENT_3043 = 3043;
        int EVENT_3044 = 3044;
        int EVENT_3045 = 3045;
        int EVENT_3046 = 3046;
        int EVENT_3047 = 3047;
        int EVENT_3048 = 3048;
        int EVENT_3049 = 3049;
        int EVENT_3050 = 3050;
        int EVENT_3051 = 3051;
        int EVENT_3052 = 3052;
        int EVENT_3053 = 3053;
        int EVENT_3054 = 3054;
        int EVENT_3056 = 3056;
        int EVENT_3057 = 3057;
        int EVENT_3058 = 3058;
        int EVENT_3059 = 3059;
        int EVENT_3001 = 3001;
        int EVENT_3060 = 3060;
        int EVENT_3002 = 3002;
        int EVENT_3061 = 3061;
        int EVENT_3003 = 3003;
        int EVENT_3062 = 3062;
        int EVENT_3004 = 3004;
        int EVENT_3063 = 3063;
        int EVENT_3005 = 3005;
        int EVENT_3064 = 3064;
        int EVENT_3006 = 3006;
        int EVENT_3009 = 3009;
        int EVENT_3010 = 3010;
        int EVENT_3011 = 3011;
        int EVENT_3012 = 3012;
        int EVENT_3013 = 3013;
        int EVENT_3014 = 3014;
        int EVENT_3017 = 3017;
        int EVENT_3018 = 3018;
        int EVENT_3019 = 3019;
        int EVENT_3020 = 3020;
        int EVENT_3021 = 3021;
        int EVENT_3022 = 3022;
        int EVENT_3023 = 3023;
        int EVENT_3025 = 3025;
        int EVENT_3026 = 3026;
        int EVENT_3028 = 3028;
        int EVENT_3029 = 3029;
        int EVENT_3030 = 3030;
        int EVENT_3031 = 3031;
        int EVENT_3032 = 3032;
    }

    /**
     * Report codes run without gaps from 4000 through 4005, six values in all.
     */
    @SuppressWarnings("unused")
    interface ReportCodes {
        int CODE_4000 = 4000;
        int CODE_4001 = 4001;
        int CODE_4002 = 4002;
        int CODE_4003 = 4003;
        int CODE_4004 = 4004;
        int CODE_4005 = 4005;
    }

    /**
     * Notice codes cover 5000 through 5004 consecutively; the meaning of each value is not defined
     * here.
     */
    @SuppressWarnings("unused")
    interface NoticeCodes {
        int CODE_5000 = 5000;
        int CODE_5001 = 5001;
        int CODE_5002 = 5002;
        int CODE_5003 = 5003;
        int CODE_5004 = 5004;
    }

    /**
     * Error codes span 6000 through 6003, four consecutive values.
     */
    interface ErrorCodes {
        int CODE_6000 = 6000;
        int CODE_6001 = 6001;
        int CODE_6002 = 6002;
        int CODE_6003 = 6003;
    }

    /**
     * Status codes span 7000 through 7004, five consecutive values.
     */
    @SuppressWarnings("unused")
    interface StatusCodes {
        int CODE_7000 = 7000;
        int CODE_7001 = 7001;
        int CODE_7002 = 7002;
        int CODE_7003 = 7003;
        int CODE_7004 = 7004;
    }
}
