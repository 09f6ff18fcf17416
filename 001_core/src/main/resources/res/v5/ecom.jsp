<%-- The framework's include for a page: base.jsp, the framework scripts, then the page script that WebBundle writes. --%>
<%@ page import="com.ecom.core.util.WebBundle" %>
<%@ include file="/include/base.jsp" %>
<script type="text/javascript" src="${pageContext.request.contextPath}/res/js/ek.js"></script>
<script type="text/javascript" src="${pageContext.request.contextPath}/res/js/ek-widget.js"></script>
<%
	// WebBundle writes to the response itself, so what the page holds so far goes out first
	out.flush();
	WebBundle.includeJSFile(request, response);
%>
