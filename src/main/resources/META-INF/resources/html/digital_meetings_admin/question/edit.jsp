<%@ include file="/html/init.jsp" %>

<%
String redirect = ParamUtil.getString(request, "redirect", ParamUtil.getString(request, "backURL"));

Question question = QuestionLocalServiceUtil.fetchQuestion(ParamUtil.getLong(request, "questionId"));

if (question == null) {
	question = QuestionLocalServiceUtil.createQuestion(0);

	question.setDigitalMeetingId(ParamUtil.getLong(request, "digitalMeetingId"));
}
%>

<portlet:actionURL name="saveQuestion" var="saveQuestionURL" />

<div class="container-fluid container-fluid-max-xl">
	<aui:form action="<%= saveQuestionURL %>" method="post" name="fm">
		<aui:input name="redirect" type="hidden" value="<%= redirect %>" />
		<aui:input name="questionId" type="hidden" value="<%= question.getQuestionId() %>" />
		<aui:input name="digitalMeetingId" type="hidden" value="<%= question.getDigitalMeetingId() %>" />

		<liferay-ui:error key="empty-question" message="empty-question" />

		<aui:fieldset>
			<aui:input label="name" name="name" type="text" value="<%= question.getName() %>" />

			<aui:input label="surname" name="surname" type="text" value="<%= question.getSurname() %>" />

			<aui:input label="email" name="email" type="text" value="<%= question.getEmail() %>" />

			<aui:input label="question" localized="<%= true %>" name="text" type="textarea" value="<%= question.getText() %>" />

			<aui:input label="approved" name="approved" type="checkbox" value="<%= question.isApproved() %>" />
		</aui:fieldset>

		<aui:button-row>
			<aui:button type="submit" />

			<aui:button href="<%= redirect %>" type="cancel" />
		</aui:button-row>
	</aui:form>
</div>
