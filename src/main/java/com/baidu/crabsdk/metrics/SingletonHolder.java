/*
 * Holds the single Monitor, which is created when this class is first loaded through getInstance.
 */
package com.baidu.crabsdk.metrics;

final class SingletonHolder {
    static final Monitor instance;

    // 注意啊，这里并不是无参构造方法
    static {
        instance = new Monitor((byte) 0);
    }
}
