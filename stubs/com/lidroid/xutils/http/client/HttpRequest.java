/* Stand-in for xUtils 2's HttpRequest: only the HttpMethod the app sends with. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
