/*
 * Sends the site root to the login page and shows that page on GET. On a POST with a non-blank
 * login name it stores a User in the session and redirects to /item/forward.
 */
package com.ecom.example.action;

import com.ecom.core.CoreConst;
import com.ecom.example.model.User;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 示例的登录: 任何非空用户名都可登录
 */
@Controller
public class LoginAction {

	@RequestMapping("/")
	public String index() {
		return "redirect:" + CoreConst.INDEX_REQUEST;
	}

	@RequestMapping(value = CoreConst.INDEX_REQUEST, method = RequestMethod.GET)
	public String loginPage() {
		return CoreConst.INDEX_REQUEST;
	}

	@RequestMapping(value = CoreConst.INDEX_REQUEST, method = RequestMethod.POST)
	public String login(@RequestParam String loginName, HttpSession session) {
		// A blank name renders the login page again and leaves the session unchanged.
		if (StringUtils.isBlank(loginName)) {
			return CoreConst.INDEX_REQUEST;
		}
		// Every user gets id 1 and role 1, whatever name was entered.
		session.setAttribute(CoreConst.SESSION_KEY_USER, new User(loginName, 1L, 1L));
		return "redirect:/item/forward";
	}
}
