package com.xiaomi.channel.commonutils.logger;

/** Stand-in for the Xiaomi push SDK (not served by any registry): log sink given to Logger. */
public interface LoggerInterface {
	void setTag(String tag);

	void log(String content, Throwable t);

	void log(String content);
}
