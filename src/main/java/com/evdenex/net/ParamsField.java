/*
 * Runtime field annotation whose pName XxHttpClient.send uses as the parameter name for the
 * field's String value.
 */
package com.evdenex.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于接收参数类,所有参数字段标识<br>
 * 每个字段需要添加@ParamsField注解,pName()为对方提供的接口字段
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParamsField {
	String pName();
}
