/*
 * Keeps one process-wide bit mask of dump flags and pushes the full mask to a CallEngine's
 * setDumpMask after every change. NemoCallBridge's constructor installs the instance, which must
 * happen before any static enable or disable method is called. Enabling ORs bits in, disabling
 * ANDs with a keep-mask, and two static booleans record the last all and preview toggles.
 */
package com.obvovik.jni;

public class ProcessingFlags {
    private static final int FLAG_NONE = 0;
    private static final int FLAG_BIT_2 = 2;
    private static final int FLAG_BIT_4 = 4;
    private static final int FLAG_BIT_8 = 8;
    private static final int FLAG_BIT_16 = 16;
    private static final int FLAG_BIT_32 = 32;
    private static final int FLAG_BIT_64 = 64;
    private static final int FLAG_BIT_128 = 128;
    private static final int FLAG_BIT_256 = 256;
    private static final int FLAG_BIT_512 = 512;
    private static final int FLAG_BIT_1024 = 1024;
    private static final int FLAG_BIT_2048 = 2048;
    private static final int FLAG_BIT_4096 = 4096;
    private static final int FLAG_BIT_8192 = 8192;
    private static final int FLAG_BIT_16384 = 16384;
    private static final int FLAG_BIT_32768 = 32768;
    private static final int FLAG_BIT_65536 = 65536;
    private static final int FLAG_BIT_131072 = 131072;
    private static final int FLAG_BIT_262144 = 262144;
    private static final int FLAG_BIT_524288 = 524288;

    private static final int FLAG_ALL = -1;

    /**
     * Bits 512, 1024, 2048 and 4096, giving 7680.
     */
    private static final int FLAG_PREVIEW_MASK = FLAG_BIT_4096 | FLAG_BIT_2048
            | FLAG_BIT_1024 | FLAG_BIT_512;

    private static ProcessingFlags instance;
    private static boolean allEnabled;
    private static boolean previewEnabled;

    private CallEngine listener;
    private int flags = FLAG_NONE;

    private ProcessingFlags(CallEngine listener) {
        this.listener = listener;
    }

    static void initialize(CallEngine listener) {
        instance = new ProcessingFlags(listener);
    }

    private void addFlags(int flag) {
        flags |= flag;
        listener.setDumpMask(flags);
    }

    // Keeps only the bits set in the given mask.
    private void removeFlags(int flag) {
        flags &= flag;
        listener.setDumpMask(flags);
    }

    public static void enableAllFlags() {
        // -1 has all 32 bits set, so every flag is on after this.
        instance.addFlags(FLAG_ALL);
        allEnabled = true;
    }

    public static void enablePreviewFlags() {
        instance.addFlags(FLAG_PREVIEW_MASK);
        previewEnabled = true;
    }

    public static void enableDefaultFlags() {
        // Adds 16 and 1024; from an empty mask the engine receives 1040.
        instance.addFlags(FLAG_BIT_16 | FLAG_BIT_1024);
    }

    public static void disablePreviewFlags() {
        // The inverted preview mask keeps every bit except 512 to 4096, so 1040 becomes 16.
        instance.removeFlags(~FLAG_PREVIEW_MASK);
        previewEnabled = false;
    }

    public static void disableAllFlags() {
        // AND with 0 clears the whole mask.
        instance.removeFlags(FLAG_NONE);
        allEnabled = false;
    }

}
