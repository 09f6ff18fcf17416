/*
 * Collects validation failures for one bean, and validation counts as passed exactly when no
 * failure has been added. Each failure is kept in insertion order, and getFirstResult returns the
 * earliest one, or null on success.
 */
package com.ecom.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象校验结果
 */
public class BeanValidResultModel {

	private List results = new ArrayList();

	private String customMessage;

	public BeanValidResultModel() {

	}

	public BeanValidResultModel(String customMessage) {
		super();
		this.customMessage = customMessage;
	}

	public boolean isSuccess() {

		return results.isEmpty();
	}

	public void addResult(Object orignValue, String resultMessage) {

		// Each failure is a two-element array holding the message first and the original value
		// second, the reverse of the parameter order, so callers read index 0 as the message.
		results.add(new Object[]{resultMessage,orignValue});

	}

	public Object[] getFirstResult() {
		if (isSuccess()) {
			return null;
		} else {
			return (Object[]) results.get(0);
		}
	}

	public List getResults() {
		return results;
	}

	public void setResults(List results) {
		this.results = results;
	}

	public String getCustomMessage() {
		return customMessage;
	}

	public void setCustomMessage(String customMessage) {
		this.customMessage = customMessage;
	}

}
