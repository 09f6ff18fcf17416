package com.ecom.core.model;

/**
 * 用于 service之间 传值时， 对象之间的验证
 */
public interface IBeanValidModel {

}
