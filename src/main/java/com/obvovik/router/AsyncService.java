package com.obvovik.router;

/**
 * 实现此接口的处理者会注册为该接口的调用目标,
 * 非void方法在处理者所在线程上执行并等待返回
 */
public interface AsyncService extends Routable {

}
