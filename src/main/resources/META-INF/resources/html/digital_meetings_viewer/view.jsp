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

		<c:if test="<%= Validator.isNotNull(digitalMeeting.getImage()) %>">
			<img alt="" class="img-fluid" src="<%= HtmlUtil.escapeHREF(digitalMeeting.getImage()) %>" />
		</c:if>

		<p><%= HtmlUtil.escape(digitalMeeting.getDescription(locale)) %></p>

		<ul class="list-unstyled">

			<%
			for (DocumentEntry documentEntry : digitalMeeting.getDocumentEntries()) {
				DLFileEntry dlFileEntry = DLFileEntryLocalServiceUtil.fetchDLFileEntryByUuidAndGroupId(documentEntry.getFileEntryUuid(), scopeGroupId);

				if (dlFileEntry != null) {
			%>

					<li>
						<a href="<%= themeDisplay.getPathContext() + "/documents/" + dlFileEntry.getGroupId() + "/" + dlFileEntry.getFolderId() + "/" + HtmlUtil.escapeURL(dlFileEntry.getTitle()) + "/" + dlFileEntry.getUuid() %>" target="_blank"><%= HtmlUtil.escape(dlFileEntry.getTitle()) %></a>
					</li>

			<%
				}
			}
			%>

		</ul>

		<c:if test="<%= new Date().after(digitalMeeting.getEndDate()) %>">
			<div class="alert alert-info">
				<%= HtmlUtil.escape(digitalMeeting.getGoodbye(locale)) %>
			</div>
		</c:if>

		<div id="<portlet:namespace />questions">
			<liferay-ui:message key="there-are-no-questions-yet" />
		</div>

		<portlet:resourceURL id="getMoreQuestions" var="getMoreQuestionsURL" />

		<aui:script>
			function <portlet:namespace />getMoreQuestions() {
				Liferay.Util.fetch('<%= getMoreQuestionsURL %>', {
					body: Liferay.Util.objectToFormData({
						<portlet:namespace />dateNow: new Date().toISOString(),
						<portlet:namespace />digitalMeetingId: '<%= digitalMeeting.getDigitalMeetingId() %>',
						<portlet:namespace />seconds: 30
					}),
					method: 'POST'
				}).then(function (response) {
					return response.text();
				}).then(function (body) {
					if (!body) {
						return;
					}

					var json = JSON.parse(body);
					var container = document.getElementById('<portlet:namespace />questions');

					container.innerHTML = '';

					json.questions.forEach(function (question) {
						var div = document.createElement('div');

						div.className = 'card card-body';

						var header = document.createElement('small');

						header.innerHTML = question.moddate + (question.name ? ' - ' + question.name + ' ' + question.surname : '');

						var text = document.createElement('p');

						text.innerHTML = question.text;

						div.append(header, text);

						json.answers.forEach(function (answer) {
							if (answer.questionId === question.questionId) {
								var answerText = document.createElement('blockquote');

								answerText.textContent = answer.text;

								div.appendChild(answerText);
							}
						});

						container.appendChild(div);
					});
				});
			}

			<portlet:namespace />getMoreQuestions();

			setInterval(<portlet:namespace />getMoreQuestions, 30000);
		</aui:script>
	</c:otherwise>
</c:choose>
