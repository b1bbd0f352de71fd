/*
 * Declares an empty interface with no methods to implement.
 */
package com.baidu.duer.bot.util;

public interface IReporter {
}
