/*
 * Unchecked exception carrying an optional message, an optional cause and an optional integer type
 * code. The constructors differ in what they log: the two that take a type and a cause log the
 * cause at error level, the message-only one logs the message, the single-cause one prints the
 * stack trace, and the rest log nothing. getMessage prefers the stored text over the cause's
 * message.
 */
package com.ecom.core;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AppException extends RuntimeException {

    private static Log log = LogFactory.getLog(AppException.class);

    private String msg;
    private Throwable e;

    private Integer type;

    public AppException(Exception e) {
        this.e = e;
        e.printStackTrace();
    }

    public AppException(Integer type, Exception e) {
        this.e = e;
        this.type = type;
        log.error("", e);
    }

    public AppException(Integer type, String message, Exception e) {
        this.e = e;
        this.type = type;
        this.msg = message;
        log.error("", e);
    }

    public AppException(String msg) {
        super();
        this.msg = msg;
        log.error(msg);
    }

    public AppException(String error, Exception e) {
        this.e = e;
        this.msg = error;
    }

    public AppException(Integer type) {
        this.type = type;
    }

    /**
     * Example: new AppException("x", e) gives "x", while new AppException(3) gives an empty string
     * rather than null.
     */
    public String getMessage() {
        if (StringUtils.isNoneBlank(this.msg))
            return this.msg;
        else if (e != null)
            return e.getMessage();
        else return "";
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
