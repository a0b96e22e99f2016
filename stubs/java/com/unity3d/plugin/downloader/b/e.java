/*
 * Stand-in for the downloader library's download process, which can't be had here.
 * Only the members that RequestInterceptor calls: whether it is active, and taking a request,
 * which it logs under the tag "Downloader".
 */
package com.unity3d.plugin.downloader.b;

import android.util.Log;

public class e
{
	private final boolean active;

	e(boolean active)
	{
		this.active = active;
	}

	static boolean access$800(e process)
	{
		return process.active;
	}

	static void access$700(e process, String requestLine)
	{
		Log.i("Downloader", requestLine);
	}
}
