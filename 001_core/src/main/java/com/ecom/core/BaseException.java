/*
 * Checked exception that keeps an optional message and cause in its own fields and never logs.
 * getMessage returns the message when it is non-blank, else the cause's message, else an empty
 * string. The cause is not passed to the superclass constructor, so only getE reaches it.
 */
package com.ecom.core;

import org.apache.commons.lang3.StringUtils;

public class BaseException extends Exception {


    private Throwable e;
    private String msg;

    public BaseException(Throwable e) {
        this.e = e;
    }

    public BaseException(String msg, Throwable e) {
        this.e = e;
        this.msg = msg;
    }

    public BaseException(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        if (StringUtils.isNoneBlank(this.msg))
            return this.msg;
        else if (e != null)
            return e.getMessage();
        else return "";
    }

    public Throwable getE() {
        return e;
    }

    public void setE(Throwable e) {
        this.e = e;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
