/*
 * Holds the login name, id and role fixed at construction, with getters only, so the object cannot
 * change after login.
 */
package com.ecom.example.model;

import com.ecom.core.model.IUser;

/**
 * 登录用户, 登录时放入会话
 */
public class User implements IUser {

	private String loginName;
	private Long id;
	private Long role;

	public User(String loginName, Long id, Long role) {
		this.loginName = loginName;
		this.id = id;
		this.role = role;
	}

	public String getLoginName() {
		return loginName;
	}

	public Long getId() {
		return id;
	}

	public Long getRole() {
		return role;
	}
}
