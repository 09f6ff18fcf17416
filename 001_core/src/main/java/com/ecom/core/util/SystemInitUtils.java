/*
 * Spring callback bean that prepares the web application at startup. setServletContext finds the
 * web root and stores it in CoreConst.REALPATH. If include/ecom.jsp is missing, it copies the JSP
 * pages, scripts and images of the current framework version from the classpath into that root. It
 * then checks for the templet page script and caches its text in WebBundle. setApplicationContext
 * hands the Spring context to SpringBeanUtils for static lookups, and any failure in
 * setServletContext is logged rather than thrown.
 */
package com.ecom.core.util;

import com.ecom.core.CoreConst;

import java.io.File;
import java.io.InputStream;

import javax.servlet.ServletContext;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.ServletContextAware;

/**
 * 这个类主要是对系统的初始化： 1,对路径的初始化
 * 2,首次启动时释放 jsp、js、图片等资源文件
 * 3,保存 spring 容器供静态访问
 *
 */
public class SystemInitUtils implements InitializingBean,
		ApplicationContextAware, ServletContextAware {
	protected static Log log = LogFactory.getLog(SystemInitUtils.class);

	
	
	public void setServletContext(ServletContext servletContext) {
		try {
			// getRealPath returns null when the application is not unpacked. The resource URL path
			// is used instead, on Windows with its leading "/" removed, e.g. "/C:/app/" becomes
			// "C:/app/". URL escapes such as %20 remain in it.
			String path = servletContext.getRealPath("/");
			if(StringUtils.isBlank(path)){
				path=servletContext.getResource("/").getPath();
				if(File.separatorChar == '\\' && StringUtils.startsWith(path, "/")){
					path=StringUtils.removeStart(path, "/");
				}
			}
			log.info(path);

			// REALPATH is stored before any copying, so it is set even if a later step fails.
			CoreConst.REALPATH = path;

			// 判断 setup页是否存在
			File flagFile = new File(path + File.separatorChar + "include"
					+ File.separatorChar + "ecom.jsp");
			// ecom.jsp is written first and acts as the marker. While it exists nothing below is
			// copied again, and deleting it makes the next start extract everything once more.
			if (!flagFile.exists()) {
				log.info("-->start init system...");
				File baseFile = new File(path + File.separatorChar + "include"
						+ File.separatorChar + "base.jsp");
				InputStream jspIs = CoreHelper
						.getResouceInputStream("/res/"
								+ CoreConst.FRAMEWORK_VERSION
								+ "/ecom.jsp");
				FileUtils.copyToFile(jspIs, flagFile);
				jspIs.close();
				// 如果 base.jsp 不存在的话
				if (!baseFile.exists()) {
					jspIs = CoreHelper
							.getResouceInputStream("/res/"
									+ CoreConst.FRAMEWORK_VERSION
									+ "/base.jsp");
					FileUtils.copyToFile(jspIs, baseFile);
					jspIs.close();
				}
				// 加载 js 文件到 /res/js 目录下
				InputStream jsIs = CoreHelper
						.getResouceInputStream("/res/"
								+ CoreConst.FRAMEWORK_VERSION
								+ "/js-res.zip");
				File jsTmpFile = File.createTempFile("jstmp", "suffix");
				FileUtils.copyToFile(jsIs, jsTmpFile);
				jsIs.close();
				// The script archive is copied to a temporary file and unpacked into res/js under
				// the web root; the temporary file is removed only when the JVM exits.
				CoreHelper.compress.unZip(jsTmpFile, path
						+ File.separatorChar + "res" + File.separatorChar + "js");
				jsTmpFile.deleteOnExit();
				InputStream imageIs = CoreHelper
						.getResouceInputStream("/res/"
								+ CoreConst.FRAMEWORK_VERSION
								+ "/image-res.zip");
				// The image archive is optional; when it is not on the classpath, no images are
				// unpacked.
				if(imageIs!=null){
				File imageTmpFile = File.createTempFile("imagetmp", "suffix");
				FileUtils.copyToFile(imageIs, imageTmpFile);
				imageIs.close();
				CoreHelper.compress.unZip(imageTmpFile, path
						+ File.separatorChar + "res" + File.separatorChar + "images");
				imageTmpFile.deleteOnExit();
				}
				
				InputStream ekJSIS=CoreHelper
				.getResouceInputStream("/res/"
						+ CoreConst.FRAMEWORK_VERSION
						+ "/ek.js");
				// ek.js and ek-widget.js are copied after the archive is unpacked, so they
				// overwrite any files of the same name that came from it.
				FileUtils.copyToFile(ekJSIS, new File(path
				+ File.separatorChar + "res" + File.separatorChar + "js"+ File.separatorChar + "ek.js"));
				ekJSIS.close();
				
				InputStream ekJSIS2=CoreHelper
				.getResouceInputStream("/res/"
						+ CoreConst.FRAMEWORK_VERSION
						+ "/ek-widget.js");
				FileUtils.copyToFile(ekJSIS2, new File(path
				+ File.separatorChar + "res" + File.separatorChar + "js"+ File.separatorChar + "ek-widget.js"));
				ekJSIS2.close();
			}
			// The flag is only computed while it is still null, so the template script is read
			// once and later calls reuse the cached text.
			if(WebBundle.isTempletJSSupport==null){
				//判断 templet js 文件抽象文件是否存在
				File templetJSFile=new File(path+ File.separatorChar + "res" + File.separatorChar + "js"+ File.separatorChar + "templet-page.js");
				if(templetJSFile.exists()){
					WebBundle.isTempletJSSupport=true;
					WebBundle.TEMPLET_JS_MODEL=FileUtils.readFileToString(templetJSFile);
				}else{
					WebBundle.isTempletJSSupport=false;
				}
				log.info("templet js:"+WebBundle.isTempletJSSupport);
				
				
				
			}
		} catch (Exception e) {
			log.error("setServletContext error", e);
		}

	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		SpringBeanUtils.setApplicationContext(applicationContext);

	}

	public void afterPropertiesSet() throws Exception {
		

	}

}
