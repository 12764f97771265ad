/*
 * Decides whether a dotted local version is older than a server version by comparing parts as
 * integers from the left, with one branch for each length relation between the two.
 */
package cn.com.fensaza.mesale.util;

public class VersionUtil {
	// -----------
			// version 更新比较
			// 如果本地版本小于服务器版本 true
	 //本地版本localVersion
	 //服务器服务版本 serviceVersion
			public static boolean CompareVersions(String localVersion,String serviceVersion) {
				// Empty strings return false. Every compared part must be a decimal integer, or
				// Integer.valueOf throws NumberFormatException; a null argument throws
				// NullPointerException.
				boolean tag = false;
				// 空版本号无法比较
				if (localVersion.length() == 0 || serviceVersion.length() == 0) {
					return tag;
				}
				String version1Array[] = localVersion.split("\\.");
				String version2Array[] = serviceVersion.split("\\.");
				// 如果本地版本短于服务器版本时
				if (version1Array.length < version2Array.length) {
					boolean flag = true;

					for (int i = 0; i < version1Array.length; i++) {
						int v1 = Integer.valueOf(version1Array[i]);
						int tempV2 = Integer.valueOf(version2Array[i]);
						if (v1 != tempV2) {
							flag = false;
						}
						if (v1 < tempV2) {
							tag = true;
						}
						if (!flag) {
							break;
						}
					}
					if (flag) {
						if (Integer.valueOf(version2Array[version1Array.length]) != 0) {
							tag = true;
						}
					}

				}
				// 本地版本长度和服务器版本长度相等的时候
				else if (version1Array.length == version2Array.length) {
					// The first differing part decides the result: 2.0 against 1.5
					// returns false.
					for (int i = 0; i < version1Array.length; i++) {
						int v1 = Integer.valueOf(version1Array[i]);
						int v2 = Integer.valueOf(version2Array[i]);
						if (v1 < v2) {
							tag = true;
						}
						if (v1 != v2) {
							break;
						}

					}
				}
				// 本地版本长度大于服务器版本长度的时候 例如：1.2.0.0 1.2.0
				else {
					for (int i = 0; i < version2Array.length; i++) {
						int v1 = Integer.valueOf(version1Array[i]);
						int v2 = Integer.valueOf(version2Array[i]);
						if (v1 < v2) {
							tag = true;
						}
						if (v1 != v2) {
							break;
						}
					}
				}
				return tag;
			}
}
