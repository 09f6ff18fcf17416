/*
 * Extracts every entry of a zip archive into a target directory, creating the directories it needs
 * and copying file contents in buffered chunks.
 */
package com.ecom.core.util;

import com.ecom.core.CoreConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 压缩文件处理
 */
public class CompressUtil {

	/**
	 * 将zip文件解压到目录下, 目录不存在时创建
	 */
	public void unZip(File zipFile, String destPath) throws IOException {
		File destDir = new File(destPath);
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created here as well, because an archive need not contain a
				// directory entry before the files inside it.
				file.getParentFile().mkdirs();
				InputStream is = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(file);
				// Copies in chunks of CoreConst.ZIP_BUFFER bytes until read returns -1.
				byte[] buffer = new byte[CoreConst.ZIP_BUFFER];
				int length;
				while ((length = is.read(buffer)) != -1) {
					os.write(buffer, 0, length);
				}
				os.close();
				is.close();
			}
		} finally {
			// Closing in finally releases the archive even when extracting an entry throws.
			zip.close();
		}
	}
}
