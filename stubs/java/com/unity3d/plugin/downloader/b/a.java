/*
 * Stand-in for the downloader library's owner of RequestInterceptor, which can't be had here.
 * Only the members that RequestInterceptor calls: its current download process, and the request
 * written as one line.
 */
package com.unity3d.plugin.downloader.b;

import org.apache.http.client.methods.HttpUriRequest;

public class a
{
	/** The current download process, or null */
	e f;

	static String access$800(HttpUriRequest request)
	{
		return request.getRequestLine().toString();
	}
}
