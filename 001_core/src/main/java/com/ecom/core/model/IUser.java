/*
 * Serializable view of a logged-in user exposing login name, id and role.
 */
package com.ecom.core.model;

import java.io.Serializable;

/**
 *
 * 用户登陆后的信息
 */
public interface IUser   extends Serializable{

	public String getLoginName();
	
	public Long getId();
	
	public Long getRole();

}
