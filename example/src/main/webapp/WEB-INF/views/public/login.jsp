<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Login</title></head>
<body>
<form method="post" action="${pageContext.request.contextPath}/public/login">
    <label>Login name <input name="loginName"></label>
    <button type="submit">Login</button>
</form>
</body>
</html>
