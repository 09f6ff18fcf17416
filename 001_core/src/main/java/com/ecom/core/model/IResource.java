package com.ecom.core.model;

/**
 * 数据权限过滤控制
 * 此接口做为标致接口即可
 *
 */
public interface IResource {

}
