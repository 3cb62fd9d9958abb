<%@ include file="/html/init.jsp" %>

<%
SearchContainer<DigitalMeeting> digitalMeetingsSearchContainer = new DigitalMeetingsDisplayContext(liferayPortletRequest, liferayPortletResponse).getSearchContainer();
%>

<clay:management-toolbar
	managementToolbarDisplayContext="<%= new DigitalMeetingsToolbarDisplayContext(request, liferayPortletRequest, liferayPortletResponse, digitalMeetingsSearchContainer) %>"
/>

<div class="container-fluid container-fluid-max-xl">
	<liferay-ui:search-container
		searchContainer="<%= digitalMeetingsSearchContainer %>"
	>
		<liferay-ui:search-container-row
			className="as.asac.digitalmeetings.model.DigitalMeeting"
			keyProperty="digitalMeetingId"
			modelVar="digitalMeeting"
		>
			<portlet:renderURL var="editURL">
				<portlet:param name="mvcPath" value="<%= PathUtil.JSP_DIGITAL_MEETING %>" />
				<portlet:param name="digitalMeetingId" value="<%= String.valueOf(digitalMeeting.getDigitalMeetingId()) %>" />
				<portlet:param name="redirect" value="<%= themeDisplay.getURLCurrent() %>" />
			</portlet:renderURL>

			<liferay-ui:search-container-column-text
				href="<%= editURL %>"
				name="title"
				value="<%= HtmlUtil.escape(digitalMeeting.getTitle(locale)) %>"
			/>

			<liferay-ui:search-container-column-date
				name="begin-date"
				value="<%= digitalMeeting.getBeginDate() %>"
			/>

			<liferay-ui:search-container-column-date
				name="end-date"
				value="<%= digitalMeeting.getEndDate() %>"
			/>

			<liferay-ui:search-container-column-text
				name="visible"
				value='<%= LanguageUtil.get(request, digitalMeeting.isVisible() ? "yes" : "no") %>'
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

					<portlet:renderURL var="questionsURL">
						<portlet:param name="tab" value="<%= DigitalMeetingsConstants.TAB_QUESTIONS %>" />
						<portlet:param name="digitalMeetingId" value="<%= String.valueOf(digitalMeeting.getDigitalMeetingId()) %>" />
					</portlet:renderURL>

					<liferay-ui:icon
						message="questions"
						url="<%= questionsURL %>"
					/>

					<portlet:actionURL name="deleteDigitalMeeting" var="deleteURL">
						<portlet:param name="digitalMeetingId" value="<%= String.valueOf(digitalMeeting.getDigitalMeetingId()) %>" />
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
