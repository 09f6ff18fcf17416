<%-- The application's base include: the context path and jQuery. Written on the first start only when the application has none. --%>
<script type="text/javascript">var _contextPath = '${pageContext.request.contextPath}';</script>
<script type="text/javascript" src="${pageContext.request.contextPath}/webjars/jquery/3.6.0/jquery.min.js"></script>
