/*
 * Supplies the server base URL from the "jiandan.server" system property or a default.
 */
package com.Tool;

//设置服务器ip地址字符串的工具类
public class SetServersIP {
	private String ip=System.getProperty("jiandan.server", "http://203.0.113.10:9988/");
	public String getIp() {
		return ip;
	}
}
