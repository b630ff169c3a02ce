/*
 * Copies the uncompressed bytes of the first non-directory entry in a zip stream to out, closing
 * the zip stream and with it in. out is left open, and null streams do nothing.
 */
package com.lanrovan.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ZipUtils {
	public static void unzipTo(InputStream in, OutputStream out)
			throws IOException {

		if (in != null && out != null) {
			ZipInputStream zipIn = null;
			try {
				zipIn = new ZipInputStream(in);
				ZipEntry ze = null;
				// 跳过目录,取第一个文件条目
				while ((ze = zipIn.getNextEntry()) != null) {
					if (!ze.isDirectory()) {
						break;
					}
				}

				// ze is null only when the stream held no file entry.
				if (ze == null) {
					throw new IOException("Received data without entry!");
				}

				byte[] buffer = new byte[4096];
				int len = 0;

				// read returns -1 at the end of the current entry, so only the first file is
				// copied.
				while ((len = zipIn.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}

			} finally {
				if (zipIn != null) {
					zipIn.close();
				}
			}
		}
	}
}
