/*
 * Tags a handler method with Message.what codes, read by reflection at runtime: value gives one
 * code, others gives more, and zero is skipped.
 */
package com.obvovik.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 全局路由annotation，路由回调必须遵循以下几点
 * 1. 方法只能有一个Message参数<br>
 * 2. 方法的返回值只能为boolean或void，返回false时消息不再转发给订阅者<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Route {
    int value() default 0;

    int[] others() default 0;
}
