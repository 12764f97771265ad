/*
 * Turns a minute count into a Chinese relative-time label using integer division: 0 becomes "just
 * now", 150 becomes two hours and 3000 becomes two days.
 */
package cn.com.fensaza.mesale.util;

public class StringUtil {
	public static String JoiningTogetherTime(Integer timeInterval){
		String time="";
		if(timeInterval<1){
			time="刚刚";
		}else if(timeInterval > 1439){
			time=(timeInterval/1440)+"天前";
		}else if(timeInterval > 59){
			time=(timeInterval/60)+"小时前";
		}else{
			time=timeInterval+"分钟";
		}
		return time;
	}
}
