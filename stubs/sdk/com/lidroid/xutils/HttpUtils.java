/*
 * Stand-in for xUtils (com.lidroid.xutils): not served by the registry (asked for by name, absent).
 * send() really sends the request through Apache httpclient (DefaultHttpClient, as the app's own
 * ConnectServers does) on a worker thread, the fields as a UTF-8 form, with the given timeout, and
 * answers on the main thread: onSuccess with the body text
 * for a 2xx answer, onFailure otherwise.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private final int timeout;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HttpUtils(int timeoutMs) {
		this.timeout = timeoutMs;
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					final String body = execute(url, params);
					handler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) body));
						}
					});
				} catch (final HttpException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private String execute(String url, RequestParams params) throws HttpException {
		HttpPost request = new HttpPost(url);
		request.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), org.apache.http.Consts.UTF_8));
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
		HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status < 200 || status >= 300) {
				throw new HttpException(response.getStatusLine().toString());
			}
			return body;
		} catch (java.io.IOException e) {
			throw new HttpException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
