<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Items</title></head>
<body>
<%@ include file="/include/ecom.jsp" %>
<div></div>
<p><a href="${pageContext.request.contextPath}/public/logout">Logout</a></p>
</body>
</html>
