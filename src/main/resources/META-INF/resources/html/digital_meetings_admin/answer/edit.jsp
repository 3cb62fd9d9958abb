<%@ include file="/html/init.jsp" %>

<%
String redirect = ParamUtil.getString(request, "redirect", ParamUtil.getString(request, "backURL"));

long answerId = ParamUtil.getLong(request, "answerId");

Answer answer = (answerId > 0) ? AnswerLocalServiceUtil.getAnswer(answerId) : AnswerLocalServiceUtil.createAnswer(0);

if (answerId == 0) {
	answer.setQuestionId(ParamUtil.getLong(request, "questionId"));
}
%>

<portlet:actionURL name="saveAnswer" var="saveAnswerURL" />

<div class="container-fluid container-fluid-max-xl">
	<aui:form action="<%= saveAnswerURL %>" method="post" name="fm">
		<aui:input name="redirect" type="hidden" value="<%= redirect %>" />
		<aui:input name="answerId" type="hidden" value="<%= answer.getAnswerId() %>" />
		<aui:input name="questionId" type="hidden" value="<%= answer.getQuestionId() %>" />

		<liferay-ui:error key="empty-answer" message="empty-answer" />

		<aui:fieldset>
			<aui:input label="answer" localized="<%= true %>" name="text" type="textarea" value="<%= answer.getText() %>" />
		</aui:fieldset>

		<aui:button-row>
			<aui:button type="submit" />

			<aui:button href="<%= redirect %>" type="cancel" />
		</aui:button-row>
	</aui:form>
</div>
