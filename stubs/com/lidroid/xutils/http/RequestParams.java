package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for xUtils 2 (not served by any registry): form body, query string and header parameters. */
public class RequestParams {
	public final List<String[]> bodyParams = new ArrayList<String[]>();
	public final List<String[]> queryParams = new ArrayList<String[]>();
	public final List<String[]> headers = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}
}
