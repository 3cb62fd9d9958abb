<%@ include file="/html/init.jsp" %>

<%
String tab = ParamUtil.getString(request, "tab", DigitalMeetingsConstants.TAB_DIGITALMEETINGS);
%>

<c:choose>
	<c:when test="<%= tab.equals(DigitalMeetingsConstants.TAB_QUESTIONS) %>">
		<jsp:include page="<%= PathUtil.JSP_DIGITAL_MEETING_QUESTIONS %>" />
	</c:when>
	<c:when test="<%= tab.equals(DigitalMeetingsConstants.TAB_ANSWERS) %>">
		<jsp:include page="<%= PathUtil.JSP_QUESTIONS_ANSWERS %>" />
	</c:when>
	<c:otherwise>
		<jsp:include page="<%= PathUtil.JSP_VIEW %>" />
	</c:otherwise>
</c:choose>
