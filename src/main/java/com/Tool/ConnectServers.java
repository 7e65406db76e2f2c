/*
 * Sends a POST to the given URL with the parameters form-encoded in UTF-8, using a fresh Apache
 * HttpClient, and returns the response body as a string.
 */
package com.Tool;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ConnectServers {
	
	public String Connect(String path,List<NameValuePair> parameters) {
		String str = null;
		HttpPost request = new HttpPost(path); // Post方式
		try {
			HttpEntity en = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			// 设置请求参数
			request.setEntity(en);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Each call builds its own client, and the finally block shuts down its connection manager
		// so nothing stays open between calls.
		DefaultHttpClient dhc = new DefaultHttpClient();
		try {
			HttpResponse response = dhc.execute(request);
			HttpEntity en = response.getEntity();
			// 得到返回的数据
			 str = EntityUtils.toString(en);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 释放本次请求的连接
			dhc.getConnectionManager().shutdown();
		}
		// Still null when execute or reading the body threw, since the exception is only printed.
		return str;
	}

}
