/*
 * Checks that the interceptor passes a request on to the owner's download process only when that
 * process exists and is active and the request is an HttpUriRequest. The process logs each request
 * it takes under "Downloader", so the log shows what got through.
 */
package com.unity3d.plugin.downloader.b;

import static org.junit.Assert.assertEquals;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHttpRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RequestInterceptorTest {

	@Test
	public void handsUriRequestsToTheActiveDownloadProcess() {
		a owner = new a();
		RequestInterceptor interceptor = new RequestInterceptor(owner, (byte) 0);
		HttpGet get = new HttpGet("http://localhost/main.obb");
		interceptor.process(get, null);
		owner.f = new e(false);
		interceptor.process(get, null);
		owner.f = new e(true);
		interceptor.process(new BasicHttpRequest("GET", "/plain"), null);
		interceptor.process(get, null);

		// Of the four calls, only the last passes: the first has no process, the second an
		// inactive one, and the third a request that is not a URI request.
		assertEquals(1, ShadowLog.getLogsForTag("Downloader").size());
		assertEquals("GET http://localhost/main.obb HTTP/1.1", ShadowLog.getLogsForTag("Downloader").get(0).msg);
	}
}
