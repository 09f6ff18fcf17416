/*
 * Resizes an image file to an exact width and height, without keeping the aspect ratio, and writes
 * it in the requested format.
 */
package com.ecom.core.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 图片缩放
 */
public class ImageTest {

	/**
	 * 将图片缩放为指定的宽高, 按format(如 jpg, png)写入目标文件
	 */
	public void resizeImage(File originalFile, File resizedFile, int width, int height, String format) throws IOException {
		BufferedImage source = ImageIO.read(originalFile);
		// jpg等格式不支持透明通道
		int type = "png".equalsIgnoreCase(format) || "gif".equalsIgnoreCase(format) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		BufferedImage target = new BufferedImage(width, height, type);
		Graphics2D g = target.createGraphics();
		// SCALE_SMOOTH favours quality over speed, and drawing the scaled image at the origin
		// fills the whole target.
		g.drawImage(source.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
		g.dispose();
		ImageIO.write(target, format, resizedFile);
	}
}
