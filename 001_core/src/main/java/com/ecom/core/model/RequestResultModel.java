/*
 * Generic response object holding a success flag, a message and an extra payload. The section
 * methods turn the message into a list of maps, each with a title key and an item key. The item
 * key holds a list of single-entry item maps, so these methods must not be mixed with a message
 * that is not such a list.
 */
package com.ecom.core.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用请求参数及响应结果对象
 */
public class RequestResultModel {

	private boolean success;
	private Object msg;//返回给页面的息信息
	private Object rd;//缓冲 放入使用的其他对象

	public RequestResultModel() {
	}

	public RequestResultModel(boolean success, Object message) {
		this.success = success;
		this.msg = message;
	}
	public RequestResultModel(boolean success, Object message,Object rd) {
		this.success = success;
		this.msg = message;
		this.rd = rd;
	}
	public RequestResultModel(Object message) {
		this.success = false;
		this.msg = message;
	}

	// 生成分节文本标识
	public void newSection(String title) {
		if (msg == null) {
			msg = new ArrayList();
		}
		Map map = new HashMap();
		map.put("title", title);
		((List) msg).add(map);
	}

	public void addSectionItem(String value) {
		// Appends to the most recently created section, so newSection must be called first.
		// Otherwise msg is null or an empty list and this call fails.
		Map map = (Map) ((List) msg).get(((List) msg).size() - 1);
		List data = null;
		if (!map.containsKey("item")) {
			data = new ArrayList();

		} else {
			data = (List) map.get("item");
		}
		Map m = new HashMap();
		m.put("item", value);
		data.add(m);
		map.put("item", data);
	}

	// 生成分节文本标识
	public void addSectionItem(String section, String value) {
		if (msg == null) {
			msg = new ArrayList();
		}
		Map d = new HashMap();
		d.put("item", value);
		List data = (List) msg;
		boolean flag = false;
		// Searches sections by title and appends to the first match. If no section matches, a new
		// one is added at the end, so repeated calls with one title share a single section.
		for (int i = 0; i < data.size(); i++) {
			Map map = (Map) data.get(i);
			List v = null;
			if (section.equals(map.get("title"))) {
				v = (List) map.get("item");
				// 由 newSection 创建的分节还没有 item 列表
				if (v == null) {
					v = new ArrayList();
				}
				flag = true;
				v.add(d);
				map.put("item", v);
				data.set(i, map);
				break;
			}
		}
		if (!flag) {
			Map map = new HashMap();
			map.put("title", section);
			List v = new ArrayList();
			v.add(d);
			map.put("item", v);
			data.add(map);
		}
	}

	/**
	 * @return the success
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * @param success
	 *            the success to set
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * @return the msg
	 */
	public Object getMsg() {
		return msg;
	}

	/**
	 * @param msg
	 *            the msg to set
	 */
	public void setMsg(Object msg) {
		this.msg = msg;
	}

	public Object getRd() {
		return rd;
	}

	public void setRd(Object rd) {
		this.rd = rd;
	}

}
