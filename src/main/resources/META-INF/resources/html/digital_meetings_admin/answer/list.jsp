<%@ include file="/html/init.jsp" %>

<%
long digitalMeetingId = ParamUtil.getLong(request, "digitalMeetingId");
long questionId = ParamUtil.getLong(request, "questionId");

request.setAttribute("digitalMeetingId", digitalMeetingId);
request.setAttribute("questionId", questionId);

Question question = QuestionLocalServiceUtil.getQuestion(questionId);

SearchContainer<Answer> answersSearchContainer = new AnswerDisplayContext(liferayPortletRequest, liferayPortletResponse).getSearchContainer();
%>

<portlet:renderURL var="backURL">
	<portlet:param name="tab" value="<%= DigitalMeetingsConstants.TAB_QUESTIONS %>" />
	<portlet:param name="digitalMeetingId" value="<%= String.valueOf(digitalMeetingId) %>" />
</portlet:renderURL>

<liferay-ui:header
	backURL="<%= backURL %>"
	title="<%= question.getText(locale) %>"
/>

<clay:management-toolbar
	managementToolbarDisplayContext="<%= new AnswerToolbarDisplayContext(request, liferayPortletRequest, liferayPortletResponse, answersSearchContainer) %>"
/>

<div class="container-fluid container-fluid-max-xl">
	<liferay-ui:search-container
		searchContainer="<%= answersSearchContainer %>"
	>
		<liferay-ui:search-container-row
			className="as.asac.digitalmeetings.model.Answer"
			keyProperty="answerId"
			modelVar="answer"
		>
			<portlet:renderURL var="editURL">
				<portlet:param name="mvcPath" value="<%= PathUtil.JSP_ANSWERS %>" />
				<portlet:param name="tab" value="<%= DigitalMeetingsConstants.TAB_ANSWERS %>" />
				<portlet:param name="digitalMeetingId" value="<%= String.valueOf(digitalMeetingId) %>" />
				<portlet:param name="questionId" value="<%= String.valueOf(questionId) %>" />
				<portlet:param name="answerId" value="<%= String.valueOf(answer.getAnswerId()) %>" />
				<portlet:param name="redirect" value="<%= themeDisplay.getURLCurrent() %>" />
			</portlet:renderURL>

			<liferay-ui:search-container-column-text
				href="<%= editURL %>"
				name="answer"
				value="<%= HtmlUtil.escape(answer.getText(locale)) %>"
			/>

			<liferay-ui:search-container-column-date
				name="date"
				value="<%= answer.getCreateDate() %>"
			/>

			<liferay-ui:search-container-column-text>
				<liferay-ui:icon-menu
					direction="left-side"
					markupView="lexicon"
				>
					<liferay-ui:icon
						message="edit"
						url="<%= editURL %>"
					/>

					<portlet:actionURL name="deleteAnswer" var="deleteURL">
						<portlet:param name="answerId" value="<%= String.valueOf(answer.getAnswerId()) %>" />
						<portlet:param name="redirect" value="<%= themeDisplay.getURLCurrent() %>" />
					</portlet:actionURL>

					<liferay-ui:icon-delete
						url="<%= deleteURL %>"
					/>
				</liferay-ui:icon-menu>
			</liferay-ui:search-container-column-text>
		</liferay-ui:search-container-row>

		<liferay-ui:search-iterator
			markupView="lexicon"
		/>
	</liferay-ui:search-container>
</div>
