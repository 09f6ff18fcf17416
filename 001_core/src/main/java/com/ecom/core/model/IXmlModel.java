package com.ecom.core.model;

/**
 *  此对象非业务对象
 *  而是数据字典，无 actionName 设置， 在数据库里没有表名
 *  此类对象是用于 映射 类似 xml或  ini 中提取 配置过来 ，不需要存入数据库
 *
 */
public interface IXmlModel {

}
