/*
 * Writes a script prelude at the top of a page: JS globals with every String request attribute, an
 * optional script found beside the page in an icn folder, and a ready block tagging $root with a
 * CSS class. includeJSFile drives it and asks getClassId first, since one id names the marker div,
 * the $root lookup and that class. With template support on and a controller class in the request,
 * the id is fixed per class and templet-page.js is inlined; otherwise each call makes a fresh
 * random id.
 */
package com.ecom.core.util;

import com.ecom.core.CoreConst;
import com.ecom.core.model.TempletTypeEnum;

import java.io.File;
import java.util.Enumeration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.bind.annotation.RequestMapping;

public class WebBundle {
	
	protected static Log log = LogFactory.getLog(WebBundle.class);

	static Map pageCacheMap = new ConcurrentHashMap();
	static Map pageIDCacheMap = new ConcurrentHashMap();
	static String TEMPLET_JS_MODEL = null;
	public static Boolean isTempletJSSupport = null;

	/**
	 * Controller class to its page id, so every page of one templet controller gets the same
	 * class.
	 */
	static Map templetIDMap = new ConcurrentHashMap();
	
	public static String TEMPLET_CLASS = "_TEMPLET_ACTION_CLASS";
	
	public static String TEMPLET_TYPE = "_TEMPLET_TYPE";
	public static String TEMPLET_ISMOCK = "_TEMPLET_ISMOCK";
	public static String TEMPLET_GOTOPAGEAFTERUPDATE = "_TEMPLET_GOTOPAGEAFTERUPDATE";
	
	
	public static void includeJSFile(HttpServletRequest request, HttpServletResponse response) {

		String requestUri = request.getRequestURI();

		StringBuilder html = null;
		if (pageCacheMap.containsKey(requestUri+"aa")) {

			html = (StringBuilder) pageCacheMap.get(requestUri);
		} else {
			String classId = getClassId(request);
			
			Class templet_action_class = (Class) request.getAttribute(TEMPLET_CLASS);
			
			html = new StringBuilder();
			
			html.append(includeCommonJS(request, classId));
			
			html.append(includeExtraJSFile(request));

			if (isTempletJSSupport && templet_action_class != null) {

				TempletTypeEnum templeType = (TempletTypeEnum) request.getAttribute(TEMPLET_TYPE);
				
				html.append("<script type=\"text/javascript\">");
				// This ready callback was registered after the one from includeCommonJS, so $root
				// is already set when the inlined template script runs; a missing attribute
				// reaches the page as the text null.
				html.append("$(function() { $root.addClass('ekMainPage').addClass('" + classId + "').attr('_templet_flag','"+jsString(templeType)+"').attr('_templet_gotopageafterupdate','"+jsString(request.getAttribute(TEMPLET_GOTOPAGEAFTERUPDATE))+"').attr('_templet_ismock','"+jsString(request.getAttribute(TEMPLET_ISMOCK))+"');  ");// 增加页面ID
				html.append(getTempletJsFile());
				html.append("});");
				html.append("</script>");
				
				
				
			} else {
				html.append("<script type=\"text/javascript\">");
				html.append("$(function() {  $root.addClass('ekMainPage')  });");
				html.append("</script>");
			}

			// Must come last: $root is taken as the sibling right after this div, when that
			// sibling is a div.
			html.append("<div id='" + classId + "'></div>");
			
			pageCacheMap.put(requestUri, html);

		}

		try {
			response.getWriter().write(html.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static String getClassId(HttpServletRequest request){
		
		String classId = "";

		Class templet_action_class = (Class) request.getAttribute(TEMPLET_CLASS);
		if (isTempletJSSupport && templet_action_class != null) {

			if (!templetIDMap.containsKey(templet_action_class)) {
				classId = "d" + MD5.getMD5String(UUID.randomUUID().toString());
				// putIfAbsent settles two first requests racing for one class: the loser drops its
				// own id and takes the stored one, keeping one id per class.
				if (templetIDMap.putIfAbsent(templet_action_class, classId) != null) {
					classId = (String) templetIDMap.get(templet_action_class);
				}
			} else {
				classId = (String) templetIDMap.get(templet_action_class);
			}
		} else {
			classId = "c" + MD5.getMD5String(UUID.randomUUID().toString());
		}
		
		return classId;
	}
	
	
	private static String includeExtraJSFile(HttpServletRequest request) {
		
		String uri = request.getRequestURI();
		
		// Example: uri /app/shop/list.html gives folder /app/shop/icn and, after the next line,
		// file name /list.js; the context path /app is removed once, so the real path is looked up
		// for /shop/icn/list.js.
		String folder = StringUtils.substring(uri, 0, StringUtils.lastIndexOf(uri, "/")) + "/icn";
		String fileName = StringUtils.substring(uri, StringUtils.lastIndexOf(uri, "/") + 1);
		
		fileName = "/" + StringUtils.substringBefore(fileName, ".") + ".js";
		
		// getRealPath gives null for a file that is not there (Jetty)
		String jsPath = request.getSession().getServletContext().getRealPath(StringUtils.replaceOnce(folder, request.getContextPath(), "") + fileName);
		
		// getRealPath can return null, so that is checked before the file test.
		if (jsPath != null && new File(jsPath).exists()) {
			return "<script type=\"text/javascript\" src=" + folder + fileName + "?v=" + CoreConst.APP_VERSION + "></script>";
		}
		
		return "";

	}
	

	private static String includeCommonJS(HttpServletRequest request, String classId) {

		Class templet_action_class = (Class) request.getAttribute(TEMPLET_CLASS);
		
		String _action_uri = "";
		
		if (templet_action_class != null && templet_action_class.isAnnotationPresent(RequestMapping.class)) {
			RequestMapping requestMapping = (RequestMapping) templet_action_class.getAnnotation(RequestMapping.class);
			if (requestMapping.value() != null && requestMapping.value().length>0) {
				_action_uri = requestMapping.value()[0];
			}
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("<script type=\"text/javascript\">");

		sb.append("var $root,$grid,_action_uri;");
		sb.append("var _rootConfig = {};var _attr = {};");
		sb.append("_action_uri='"+jsString(_action_uri)+"';");
		
		Enumeration names = request.getAttributeNames();
		while (names.hasMoreElements()) {
			String key = (String) names.nextElement();
			Object value = request.getAttribute(key);
			// Skips non-String values and names containing org or javax anywhere,
			// case-sensitively, so orgId is skipped too; key and value are escaped for a
			// single-quoted JS string.
			if (!StringUtils.contains(key, "org") && !StringUtils.contains(key, "javax")  && value instanceof String) {
				sb.append("_attr['"+jsString(key)+"']='"+jsString(value)+"';");
			}
		}
		
		sb.append("$(function() { $root =  $('#" + classId + "').next('div') });");
		sb.append("</script>");
		return sb.toString();
	}


	private static String jsString(Object value) {
		return StringEscapeUtils.escapeEcmaScript(String.valueOf(value));
	}

	private static String getTempletJsFile() {

		// Read from disk on every call; a missing file yields an empty string, while a read error
		// is only printed and the value from the previous call is returned, null if there was
		// none.
		File templetJSFile = new File(CoreConst.REALPATH + File.separatorChar + "res" + File.separatorChar + "js" + File.separatorChar
				+ "templet-page.js");
		try {
			if (templetJSFile.exists()) {
				TEMPLET_JS_MODEL = FileUtils.readFileToString(templetJSFile);
			} else {
				TEMPLET_JS_MODEL = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return TEMPLET_JS_MODEL;
	}
	
	public void initTempletPage(HttpServletRequest request,HttpServletResponse response) {
		
	}
	
	
	
}
