/* Stand-in for xUtils 2's RequestParams: the charset, the headers and the form fields of a request. */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	private final String charset;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

	public RequestParams(String charset) {
		this.charset = charset;
	}

	/**
	 * In this stub, a second header with the same name replaces the first, whereas xUtils 2's
	 * addHeader keeps both.
	 */
	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public String getCharset() {
		return charset;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}
}
