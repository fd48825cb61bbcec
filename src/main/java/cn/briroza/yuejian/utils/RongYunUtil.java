/*
 * Returns a fixed long value for any string passed in.
 */
package cn.briroza.yuejian.utils;

public class RongYunUtil {


	public static long getUserId(String userId) {
		return 644498246L;
	}
}
