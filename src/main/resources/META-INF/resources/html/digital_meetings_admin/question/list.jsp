<%@ include file="/html/init.jsp" %>

<%
long digitalMeetingId = ParamUtil.getLong(request, "digitalMeetingId");

request.setAttribute("digitalMeetingId", digitalMeetingId);

DigitalMeeting digitalMeeting = DigitalMeetingLocalServiceUtil.getDigitalMeeting(digitalMeetingId);

SearchContainer<Question> questionsSearchContainer = new QuestionDisplayContext(liferayPortletRequest, liferayPortletResponse).getSearchContainer();
%>

<portlet:renderURL var="backURL" />

<liferay-ui:header
	backURL="<%= backURL %>"
	title="<%= digitalMeeting.getTitle(locale) %>"
/>

<clay:management-toolbar
	managementToolbarDisplayContext="<%= new QuestionToolbarDisplayContext(request, liferayPortletRequest, liferayPortletResponse, questionsSearchContainer) %>"
/>

<div class="container-fluid container-fluid-max-xl">
	<liferay-ui:search-container
		searchContainer="<%= questionsSearchContainer %>"
	>
		<liferay-ui:search-container-row
			className="as.asac.digitalmeetings.model.Question"
			keyProperty="questionId"
			modelVar="question"
		>
			<portlet:renderURL var="editURL">
				<portlet:param name="mvcPath" value="<%= PathUtil.JSP_QUESTIONS %>" />
				<portlet:param name="tab" value="<%= DigitalMeetingsConstants.TAB_QUESTIONS %>" />
				<portlet:param name="digitalMeetingId" value="<%= String.valueOf(digitalMeetingId) %>" />
				<portlet:param name="questionId" value="<%= String.valueOf(question.getQuestionId()) %>" />
				<portlet:param name="redirect" value="<%= themeDisplay.getURLCurrent() %>" />
			</portlet:renderURL>

			<liferay-ui:search-container-column-text
				href="<%= editURL %>"
				name="question"
				value="<%= HtmlUtil.escape(question.getText(locale)) %>"
			/>

			<liferay-ui:search-container-column-text
				name="name"
				value='<%= HtmlUtil.escape(question.getName() + " " + question.getSurname()) %>'
			/>

			<liferay-ui:search-container-column-date
				name="date"
				value="<%= question.getCreateDate() %>"
			/>

			<liferay-ui:search-container-column-text
				name="approved"
				value='<%= LanguageUtil.get(request, question.isApproved() ? "yes" : "no") %>'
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

					<portlet:actionURL name="approveRejectQuestion" var="approveRejectURL">
						<portlet:param name="questionId" value="<%= String.valueOf(question.getQuestionId()) %>" />
						<portlet:param name="redirect" value="<%= themeDisplay.getURLCurrent() %>" />
					</portlet:actionURL>

					<liferay-ui:icon
						message='<%= question.isApproved() ? "reject" : "approve" %>'
						url="<%= approveRejectURL %>"
					/>

					<portlet:renderURL var="answersURL">
						<portlet:param name="tab" value="<%= DigitalMeetingsConstants.TAB_ANSWERS %>" />
						<portlet:param name="digitalMeetingId" value="<%= String.valueOf(digitalMeetingId) %>" />
						<portlet:param name="questionId" value="<%= String.valueOf(question.getQuestionId()) %>" />
					</portlet:renderURL>

					<liferay-ui:icon
						message="answers"
						url="<%= answersURL %>"
					/>

					<portlet:actionURL name="deleteQuestion" var="deleteURL">
						<portlet:param name="questionId" value="<%= String.valueOf(question.getQuestionId()) %>" />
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
