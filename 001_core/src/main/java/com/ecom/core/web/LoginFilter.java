/*
 * Guards every request with a session login check, letting through the context root, paths
 * starting with a notFilterUrl prefix and existing resources ending in a notFilterRes suffix.
 * Others need a session user: without one the client is redirected to the root, with one the last
 * operation time is stamped and the chain continues.
 */
package com.ecom.core.web;

import com.ecom.core.CoreConst;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.UrlPathHelper;

public class LoginFilter extends OncePerRequestFilter {

	@Override
	public void destroy() {

	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
		

		// Example: context /app makes /app/ the open entry page and the redirect target.
		String index = request.getContextPath() + "/";
		
		String uri = request.getRequestURI();
		
		boolean doFilter = true;
		
		if(uri.equals(index)){
			doFilter = false;
		}
		
		if(doFilter){
			// the path the handlers are looked up by: decoded, without ";..." parameters
			uri = new UrlPathHelper().getLookupPathForRequest(request);
			
			for(String pattern: CoreConst.notFilterUrl){
				if(StringUtils.startsWith(uri,pattern)){
					doFilter = false;
					break;
				}
			}
			
		}
		
		if(doFilter){
			for(String pattern: CoreConst.notFilterRes){
				// only a file that is there; "/item/list.js" would still reach the /item/list handler
				if(StringUtils.endsWith(uri,pattern) && request.getServletContext().getResource(uri) != null){
					doFilter = false;
					break;
				}
			}
			
			
		}
		
		if (doFilter) {
			
			// getSession() creates a session when none exists, so even rejected requests get one.
			Object user = request.getSession().getAttribute(CoreConst.SESSION_KEY_USER);
			
			if(null==user){
				response.sendRedirect(index);
			}else{
				request.getSession().setAttribute(CoreConst.LAST_OP_TIME, System.currentTimeMillis());
				filterChain.doFilter(request, response);
			}
			
		}else{
			
			try{
				filterChain.doFilter(request, response);
			}catch(Exception e){
				// Only a ServletException whose message reads File ... not found is swallowed; any
				// other error is rethrown.
				if(e instanceof ServletException && StringUtils.startsWith(e.getMessage(), "File ") && StringUtils.endsWith(e.getMessage(), " not found")){
					// missing static resources are ignored silently
				}else{
					throw e;
				}
			}
				
		}

	}

}
