/*
 * Runs on each outgoing HTTP request: when the owner's field f holds a value and a static check on
 * it passes, a value derived from a URI request is handed to that object by another static call;
 * other requests pass unchanged.
 */
package com.unity3d.plugin.downloader.b;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Hands outgoing URI requests to the owner's current download handler
 */
final class RequestInterceptor implements HttpRequestInterceptor
{
	final a	owner;

	private RequestInterceptor(a owner)
	{
		this.owner = owner;
	}

	RequestInterceptor(a owner, byte unused)
	{
		this(owner);
	}

	public final void process(HttpRequest request, HttpContext context)
	{
		e downloadprocess = owner.f;
		// Requests that are not HttpUriRequest are skipped, since the conversion below needs a URI
		// request.
		if ((downloadprocess != null) && (e.access$800(downloadprocess)) && ((request instanceof HttpUriRequest)))
		{
			e.access$700(downloadprocess, a.access$800((HttpUriRequest) request));
		}
	}
}
