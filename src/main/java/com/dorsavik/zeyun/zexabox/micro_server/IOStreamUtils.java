/*
 * Stream helpers for the micro server: readLine takes one CRLF-terminated line byte by byte, and
 * inputStreamToString reads a whole stream to its end as UTF-8 text.
 */
package com.dorsavik.zeyun.zexabox.micro_server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOStreamUtils {
	public static String readLine(InputStream inputStream) throws IOException {
		// 数据读取后的缓存区
		StringBuilder line = new StringBuilder();
		// 上一个读取的字节
		int previous = 0;
		// 当前读取的字节
		int current = 0;
		// 读到末尾或遇到 \r\n 时结束，每个读取的字节（末尾的 -1 除外）都放入缓存区
		while (current != -1 && (previous != '\r' || current != '\n')) {
			previous = current;
			current = inputStream.read();
			// Each byte is cast straight to char, so multi-byte UTF-8 is not decoded here; the
			// trailing \r\n stays in the returned line.
			if (current != -1) line.append((char) current);
		}

		// 转换成串
		String result = line.toString();
		// 如果是空串的读取或末尾前没有数据，则当前连接应该中断
		if (result.isEmpty() || result.equals("\r\n"))
			result = null;

		return result;
	}

	public static String inputStreamToString(InputStream inputStream) {
		if (inputStream == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int len = 0;
		try {
			// Reads until end of stream, so this blocks on an open socket that has not been closed
			// by the peer.
			while ((len = inputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			return baos.toString("UTF-8");
		} catch (IOException e) {
			// On a read error the trace is printed and the method falls through to return null,
			// the same as for a null stream.
			e.printStackTrace();
		}
		return null;
	}
}
