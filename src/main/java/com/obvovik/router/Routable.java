package com.obvovik.router;

/**
 * 路由服务接口的公共父接口
 */
public interface Routable {
}
