package com.evdenex.net;

import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注解用于标记访问接口<br>
 * 标记在与其相对应的参数类上，并需填写访问方式，接口路径，默认非必须参数<br>
 * 可以通过xutils提供的RequestParams.addHeader(name, value), setHeader(header)
 * 或addQueryStringParameter(name, value), setQueryStringParams(params) ,
 * addBodyParameter(name, value), setBodyParams(params), addBodyParameter(name,
 * file)来动态定义一些参数
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface URLMsg {
	/**
	 * 接口访问方式
	 */
	HttpRequest.HttpMethod httpMethod();

	/**
	 * 接口路径
	 */
	String path();


	/**
	 * 标识
	 */
	int id() default 0;
}
