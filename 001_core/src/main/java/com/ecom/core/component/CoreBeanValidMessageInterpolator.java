/*
 * Bean Validation MessageInterpolator that forwards both interpolate overloads unchanged to the
 * interpolator given to its constructor. Message lookup and locale handling therefore stay
 * entirely with that delegate.
 */
package com.ecom.core.component;

import java.util.Locale;

import javax.validation.MessageInterpolator;

/**
 * 验证消息国际化
 */
public class CoreBeanValidMessageInterpolator implements MessageInterpolator{
	private MessageInterpolator messageInterpolator;
	
	public CoreBeanValidMessageInterpolator(MessageInterpolator messageInterpolator){
		this.messageInterpolator=messageInterpolator;
	}
	@Override
	public String interpolate(String messageTemplate, Context context) {
		// Without a locale argument, the choice of locale is left to the delegate.
		return messageInterpolator.interpolate(messageTemplate, context);
	}
	@Override
	public String interpolate(String messageTemplate, Context context, Locale locale) {
		return messageInterpolator.interpolate(messageTemplate, context, locale);
	}

}
