<%@ include file="/html/init.jsp" %>

<div class="alert alert-success">
	<liferay-ui:message key="question-send-ok" />
</div>

<portlet:renderURL var="backURL" />

<aui:button href="<%= backURL %>" value="send-another-question" />
