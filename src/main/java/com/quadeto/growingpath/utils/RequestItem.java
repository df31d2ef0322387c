/*
 * Holds one queued request, with the flag the response listener routes on and its target URL; the
 * request field is package-visible so HttpRequestSender can set it after building the GET or POST
 * and clear it on close.
 */
package com.quadeto.growingpath.utils;

import org.apache.http.client.methods.HttpUriRequest;

final class RequestItem {
	HttpUriRequest request;
	private HttpRequestSender sender;
	private String reqFlag;
	private String url;
	private HttpMethod method;
	
	public RequestItem(final HttpRequestSender sender, final String reqFlag, final HttpMethod method, final String url) {
		this.sender = sender;
		this.reqFlag = reqFlag;
		this.url = url;
		this.method = method;
	}
	
	public final String getReqFlag() {
		return this.reqFlag;
	}
	public final String getUrl() {
		return this.url;
	}
}
