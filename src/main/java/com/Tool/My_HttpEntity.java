/*
 * Posts form-encoded parameters in UTF-8 to the server base URL from SetServersIP joined with a
 * relative path, returning the response body or null. The parameters come from a flat JSON array
 * of alternating keys and values.
 */
package com.Tool;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class My_HttpEntity {
	/**
	 * Rebuilt from scratch on every call to Connect.
	 */
	List<NameValuePair> parameters;

	public String Connect(String path,JSONArray parameters3) {
		String str = null;
		SetServersIP setServersIP=new SetServersIP();
		// The path is relative and is appended directly to the base URL.
		path=setServersIP.getIp()+path;
		parameters = new ArrayList<NameValuePair>();
		String PIDString_V="";
		String PIDString_K="";
		if (!parameters3.isEmpty()) {
			// 偶数位为键，奇数位为值
			for (int i = 0; i < parameters3.length(); i++) {
				if (i%2==0) {
					PIDString_K=parameters3.getString(i);
				}else {
					PIDString_V=parameters3.getString(i);
					BasicNameValuePair param = new BasicNameValuePair(PIDString_K, PIDString_V);
					parameters.add(param);
				}
			}
		}
		HttpPost request = new HttpPost(path); // Post方式
		try {
			HttpEntity en = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			// 设置请求参数
			request.setEntity(en);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// A new client per call, whose connection manager the finally block shuts down.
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
		// Null when the request or reading the body threw.
		return str;
	}

}
