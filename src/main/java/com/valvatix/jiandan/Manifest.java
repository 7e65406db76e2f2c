/*
 * Defines as a constant the custom permission name used for receiving push messages.
 */
package com.valvatix.jiandan;

public final class Manifest {
	public static final class permission {
		// 接收消息的权限
		public static final java.lang.String JPUSH_MESSAGE = "com.valvatix.jiandan.permission.JPUSH_MESSAGE";
	}
}
