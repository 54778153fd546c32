/*
 * Prints one log line to standard output, prefixed by the current time, with fields in a fixed
 * order.
 */
package common.log;

import java.util.Date;

/** 写日志：一行含级别、IP、用户、类、方法和信息 */
public class Logger {
	public void writeLog(String level, String ip, String user, String className, String method, String message) {
		System.out.println(new Date() + " " + level + " ip=" + ip + " user=" + user + " " + className + "." + method + ": " + message);
	}
}
