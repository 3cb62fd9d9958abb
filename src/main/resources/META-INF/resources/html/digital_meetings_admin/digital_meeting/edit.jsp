<%@ include file="/html/init.jsp" %>

<%
String redirect = ParamUtil.getString(request, "redirect", ParamUtil.getString(request, "backURL"));

DigitalMeeting digitalMeeting = DigitalMeetingLocalServiceUtil.fetchDigitalMeeting(ParamUtil.getLong(request, "digitalMeetingId"));

if (digitalMeeting == null) {
	digitalMeeting = DigitalMeetingLocalServiceUtil.createDigitalMeeting(0);
}

request.setAttribute("digitalMeeting", digitalMeeting);
%>

<portlet:actionURL name="saveDigitalMeeting" var="saveDigitalMeetingURL" />

<div class="container-fluid container-fluid-max-xl">
	<aui:form action="<%= saveDigitalMeetingURL %>" method="post" name="fm">
		<aui:input name="redirect" type="hidden" value="<%= redirect %>" />
		<aui:input name="digitalMeetingId" type="hidden" value="<%= digitalMeeting.getDigitalMeetingId() %>" />

		<liferay-ui:error key="empty-title" message="empty-title" />
		<liferay-ui:error key="dates-wrong" message="dates-wrong" />

		<liferay-frontend:form-navigator
			backURL="<%= redirect %>"
			formModelBean="<%= digitalMeeting %>"
			id="digitalmeeting.admin.form"
		/>
	</aui:form>
</div>
