package com.ecom.core;

import com.ecom.core.model.BeanValidResultModel;

import org.apache.commons.lang3.StringUtils;

public class BeanValidException extends Exception {


    private BeanValidResultModel model;

    /**
     * Without a model (the Exception constructor) it is the cause's message. Else builds HTML: the
     * optional custom text, then one div per result holding only its first element.
     */
    public String getMessage() {
        if (model == null) return super.getMessage();
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotBlank(model.getCustomMessage()))
            sb.append(model.getCustomMessage());

        sb.append("<div>");
        for (int i = 0; i < model.getResults().size(); i++) {
            Object[] ob = (Object[]) model.getResults().get(i);
            sb.append("<div>").append(ob[0]).append(" ").append("</div>");
        }
        sb.append("</div>");
        return sb.toString();
    }


    public BeanValidException(BeanValidResultModel model) {
        super();
        this.model = model;
    }

    public BeanValidException(Exception e) {
        super(e);
        e.printStackTrace();
    }

    public BeanValidResultModel getModel() {
        return model;
    }

    public void setModel(BeanValidResultModel model) {
        this.model = model;
    }
}
