/*
 * Static access point for shared helper instances and request-bound data. getRequest depends on
 * Spring having bound request attributes to the current thread, and getCurrentUserObject builds on
 * it to read the logged-in user from the session. The other methods stand alone: result text, SQL
 * placeholder lists, classpath resources and filling static configuration fields from properties.
 */
package com.ecom.core.util;

import com.ecom.core.CoreConst;
import com.ecom.core.model.IUser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.ConvertUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 框架的公共入口: 各工具类的实例, 当前请求和登录用户等
 */
public class CoreHelper {

	/**
	 * Shared single instances reached as CoreHelper.json, CoreHelper.date and so on; the tests use
	 * the date and conver instances this way.
	 */
	public static JsonUtil json = new JsonUtil();
	public static BeanUtil bean = new BeanUtil();
	public static ConverUtil conver = new ConverUtil();
	public static DateUtil date = new DateUtil();
	public static CompressUtil compress = new CompressUtil();

	/**
	 * 当前线程的请求, 由spring的DispatcherServlet绑定
	 */
	public static HttpServletRequest getRequest() {
		// RequestContextHolder.currentRequestAttributes throws IllegalStateException when the
		// current thread has no bound request.
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}

	/**
	 * 登录时放入会话的用户, 未登录时为null
	 */
	public static IUser getCurrentUserObject() {
		// HttpServletRequest.getSession() creates a session when none exists yet.
		return (IUser) getRequest().getSession().getAttribute(CoreConst.SESSION_KEY_USER);
	}

	public static String getOperationResult(boolean success) {
		return success ? CoreConst.OPERATION_SUCCESS : CoreConst.OPERATION_FAILD;
	}

	/**
	 * 生成 in 查询语句, 如 field为status, n为3时返回 " and status in (?,?,?) "
	 */
	public static String buildListParamter4Query(String field, int n) {
		// One placeholder is added per parameter, comma-separated after the first; with n of 0 the
		// parentheses stay empty.
		StringBuilder sb = new StringBuilder(" and " + field + " in (");
		for (int i = 0; i < n; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.append(") ").toString();
	}

	/**
	 * 读取classpath下的资源, 不存在时返回null
	 */
	public static InputStream getResouceInputStream(String path) {
		// Follows Class.getResourceAsStream: a leading slash resolves from the classpath root,
		// otherwise relative to this class's package.
		return CoreHelper.class.getResourceAsStream(path);
	}

	/**
	 * 用属性文件的值设置类(含父类)中同名的 public static 字段, 值转换为字段的类型。
	 * 调用方传 isInstance 为false: 只填充静态字段, 不生成实例, 返回null
	 */
	public static Object fillClassByProperties(Class clazz, Properties p, boolean isInstance) throws IllegalAccessException {
		// getFields returns only public fields, inherited ones included; final fields and names
		// absent from p are skipped.
		for (Field field : clazz.getFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && p.containsKey(field.getName())) {
				// The value is trimmed and converted with the global ConvertUtils to the field
				// type, then set with a null target because the field is static.
				field.set(null, ConvertUtils.convert(p.getProperty(field.getName()).trim(), field.getType()));
			}
		}
		return null;
	}
}
