<%@ taglib prefix="html5" uri="http://cj.com/html5" %>
<html5:prefetch cond="${param.on}"/>
