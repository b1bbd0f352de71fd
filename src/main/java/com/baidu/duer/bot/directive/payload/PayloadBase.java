package com.baidu.duer.bot.directive.payload;

import java.io.Serializable;

/**
 * Base of the payload classes that JsonUtil reads from and writes to the host's JSON.
 */
public class PayloadBase implements Serializable {
}
