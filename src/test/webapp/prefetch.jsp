<%@ taglib prefix="html5" uri="http://cj.com/html5" %>
<html5:prefetch url="index.html"/>
<html5:prefetch>
	catalog.html
</html5:prefetch>
<html5:prefetch>second.html</html5:prefetch>
<html5:prefetch cond="${param.on}" url="part1.html?q=${param.q}"/>
