/*
 * Keeps the local and server version numbers in static fields, so both reset to 0 each time the
 * process starts.
 */
package com.example.hssuper.contant;

/**
 * 版本号（保存在内存中，由启动页设置）
 */
public class SpGetSet {

	private static int localVersion = 0;
	private static int serverVersion = 0;

	public static int getLocalVersion() {
		return localVersion;
	}

	public static void setLocalVersion(int version) {
		localVersion = version;
	}

	public static int getServerVersion() {
		return serverVersion;
	}

	public static void setServerVersion(int version) {
		serverVersion = version;
	}

}
