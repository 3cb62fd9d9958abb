<%@ include file="/html/init.jsp" %>

<%
DigitalMeeting digitalMeeting = DigitalMeetingLocalServiceUtil.fetchDigitalMeeting(GetterUtil.getLong(portletPreferences.getValue("selectedDigitalMeetingId", null)));
%>

<c:choose>
	<c:when test="<%= digitalMeeting == null %>">
		<div class="alert alert-info">
			<liferay-ui:message key="select-a-digital-meeting-in-the-configuration" />
		</div>
	</c:when>
	<c:otherwise>
		<h2><%= HtmlUtil.escape(digitalMeeting.getTitle(locale)) %></h2>

		<p><%= HtmlUtil.escape(digitalMeeting.getDescription(locale)) %></p>

		<portlet:actionURL name="sendQuestion" var="sendQuestionURL" />

		<portlet:renderURL var="okURL">
			<portlet:param name="mvcPath" value="<%= PathUtil.JSP_FORM_OK %>" />
		</portlet:renderURL>

		<portlet:resourceURL id="captchaURL" var="captchaURL" />

		<liferay-ui:error key="dates-question-error" message="dates-question-error" />
		<liferay-ui:error key="error-name" message="error-name" />
		<liferay-ui:error key="error-surname" message="error-surname" />
		<liferay-ui:error key="error-email" message="error-email" />
		<liferay-ui:error key="error-text" message="error-text" />
		<liferay-ui:error key="error-captcha" message="error-captcha" />

		<aui:form action="<%= sendQuestionURL %>" method="post" name="fm">
			<aui:input name="redirect" type="hidden" value="<%= okURL %>" />
			<aui:input name="digitalMeetingId" type="hidden" value="<%= digitalMeeting.getDigitalMeetingId() %>" />

			<c:if test="<%= digitalMeeting.isRequireUserData() %>">
				<aui:input label="name" maxlength="75" name="name" type="text" />

				<aui:input label="surname" maxlength="75" name="surname" type="text" />

				<aui:input label="email" maxlength="75" name="email" type="email" />
			</c:if>

			<aui:input label="question" name="question-send" type="textarea" />

			<liferay-captcha:captcha url="<%= captchaURL %>" />

			<aui:button type="submit" value="send" />
		</aui:form>
	</c:otherwise>
</c:choose>
