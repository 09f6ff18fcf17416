/*
 * Image helpers built on AWT, Swing's ImageIcon and ImageIO: proportional resizing bounded by a
 * width, in-place cropping of an image file, reading pixel dimensions from bytes, and mapping an
 * image content type to a file extension. The two resize methods measure the source through
 * ImageIcon and pass the target size to ImageTest.resizeImage, which does the scaling and writing.
 * The methods share no state, so they can be called in any order.
 */
package com.ecom.core.util;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

public class ImageUtil {
	/**
	 * 按宽度等比缩小图片，图片宽度不大于设置宽度时保持原大小
	 * 
	 * @param originalFile
	 *            源图片
	 * @param resizedFile
	 *            目标图片
	 * @param newWidth
	 *            设置大小(宽度)
	 * @param format
	 */
	public static void resize2(File originalFile, File resizedFile,
			int newWidth, String format) throws IOException {
		ImageIcon imageIcon = new ImageIcon(originalFile.getCanonicalPath());
		Image theImg = imageIcon.getImage();

		File parentFile = resizedFile.getParentFile();

		// Missing parent directories of the output file are created before it is written.
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}

		int iWidth = theImg.getWidth(null);
		int iHeight = theImg.getHeight(null);

		ImageTest imageTool = new ImageTest();
		if (iWidth > newWidth) {

			// Height is scaled by the same ratio and truncated: a 1000x750 image with newWidth 400
			// has ratio 2.5 and becomes 400x300. Images no wider than newWidth are passed on at
			// their own size.
			double ratio = (double) iWidth / newWidth;
			int height = (int) (iHeight / ratio);

			imageTool.resizeImage(originalFile, resizedFile, newWidth, height,
					format);
		} else {
			imageTool.resizeImage(originalFile, resizedFile, iWidth, iHeight,
					format);
		}
	}

	/**
	 * 按宽度等比缩小图片，缩小后高度不小于设置宽度；图片宽度不大于设置宽度时保持原大小
	 * 
	 * @param originalFile
	 *            源图片
	 * @param resizedFile
	 *            目标图片
	 * @param newWidth
	 *            设置大小(宽度)
	 * @param format
	 */
	public static void resize3(File originalFile, File resizedFile,
			int newWidth, String format) throws IOException {

		ImageIcon imageIcon = new ImageIcon(originalFile.getCanonicalPath());
		Image theImg = imageIcon.getImage();

		File parentFile = resizedFile.getParentFile();

		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}

		int iWidth = theImg.getWidth(null);
		int iHeight = theImg.getHeight(null);

		ImageTest imageTool = new ImageTest();
		if (iWidth > newWidth) {
			double ratio = (double) iWidth / newWidth;
			int height = (int) (iHeight / ratio);
			// The scaled height is raised to at least newWidth, so a wide image is stretched
			// vertically: 1000x300 with newWidth 400 gives height 120, which becomes 400.
			if (height < newWidth)
				height = newWidth;
			imageTool.resizeImage(originalFile, resizedFile, newWidth, height,
					format);
		} else {
			imageTool.resizeImage(originalFile, resizedFile, iWidth, iHeight,
					format);
		}
	}

	/**
	 * 裁取头像
	 * 
	 * @param imgFile
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return
	 * @throws IOException
	 */
	public static File cutting(File imgFile, int x, int y, int width,
			int height) throws IOException {
		// read an image
		String endName = imgFile.getName();
		// The reader is chosen from the file extension; a name without a dot uses the whole name
		// as the format, and a format with no registered reader makes next throw
		// NoSuchElementException.
		endName = endName.substring(endName.lastIndexOf(".") + 1);
		Iterator<ImageReader> readers = ImageIO
				.getImageReadersByFormatName(endName);
		ImageReader reader = readers.next();
		InputStream inputStream = new FileInputStream(imgFile);
		ImageInputStream iis = ImageIO.createImageInputStream(inputStream);
		BufferedImage bi;
		try {
			reader.setInput(iis, true);
			ImageReadParam param = reader.getDefaultReadParam();
			// Only the rectangle at x, y of the given width and height is decoded from image 0;
			// the reader is disposed and both input streams closed before anything is written.
			Rectangle rect = new Rectangle(x, y, width, height);
			param.setSourceRegion(rect);
			bi = reader.read(0, param);
		} finally {
			reader.dispose();
			iis.close();
			inputStream.close();
		}
		// The cropped image is written back over the source file in the same format, so the
		// original content is replaced and the same File object is returned.
		OutputStream outputStream = new FileOutputStream(imgFile);
		ImageOutputStream iOutput = ImageIO
				.createImageOutputStream(outputStream);
		ImageIO.write(bi, endName, iOutput);
		iOutput.close();
		outputStream.close();
		return imgFile;
	}

	public static int[] getImageSize(byte[] data) {
		ImageIcon imageIcon = new ImageIcon(data);
		Image theImg = imageIcon.getImage();
		// The result is {width, height} in that order.
		return new int[] { theImg.getWidth(null), theImg.getHeight(null) };
	}

	/**
	 * 
	 * 根据文件类型获取图片扩展名
	 * 
	 * @param contentType
	 *            the value of contentType is like : "image/jpeg"...
	 * 
	 * @return
	 */
	public static String getImageFormat(String contentType) {

		if (contentType == null)
			return null;

		// Matching ignores case, so "IMAGE/PNG" gives "png". Three JPEG types map to "jpg" and two
		// BMP types to "bmp"; any other value, including one with parameters after a semicolon,
		// gives null.
		contentType = contentType.toLowerCase();

		if ("image/bmp".equals(contentType))
			return "bmp";
		if ("image/gif".equals(contentType))
			return "gif";
		if ("image/pjpeg".equals(contentType))
			return "jpg";
		if ("image/jpeg".equals(contentType))
			return "jpg";
		if ("image/jpg".equals(contentType))
			return "jpg";
		if ("image/png".equals(contentType))
			return "png";
		if ("image/x-ms-bmp".equals(contentType))
			return "bmp";

		return null;
	}

	/**
	 * @param args
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		File imgFile = new File("/Users/demo/Pictures/s/psue1.jpeg");

	}
}
