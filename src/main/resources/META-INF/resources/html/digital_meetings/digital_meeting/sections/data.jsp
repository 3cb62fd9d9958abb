<%@ include file="/html/init.jsp" %>

<%
DigitalMeeting digitalMeeting = (DigitalMeeting)request.getAttribute("digitalMeeting");

Calendar beginDate = CalendarFactoryUtil.getCalendar(timeZone, locale);

if (digitalMeeting.getBeginDate() != null) {
	beginDate.setTime(digitalMeeting.getBeginDate());
}

Calendar endDate = CalendarFactoryUtil.getCalendar(timeZone, locale);

if (digitalMeeting.getEndDate() != null) {
	endDate.setTime(digitalMeeting.getEndDate());
}

int index = 0;
String rowIndexes = "";
%>

<aui:input label="title" localized="<%= true %>" name="title" type="text" value="<%= digitalMeeting.getTitle() %>" />

<aui:input label="description" localized="<%= true %>" name="description" type="textarea" value="<%= digitalMeeting.getDescription() %>" />

<aui:input label="goodbye" localized="<%= true %>" name="goodbye" type="textarea" value="<%= digitalMeeting.getGoodbye() %>" />

<aui:input label="image" name="image" type="text" value="<%= digitalMeeting.getImage() %>" />

<aui:field-wrapper label="begin-date">
	<liferay-ui:input-date dayParam="startDateDay" dayValue="<%= beginDate.get(Calendar.DATE) %>" monthParam="startDateMonth" monthValue="<%= beginDate.get(Calendar.MONTH) %>" name="startDate" yearParam="startDateYear" yearValue="<%= beginDate.get(Calendar.YEAR) %>" />

	<liferay-ui:input-time amPmParam="startampm" amPmValue="<%= beginDate.get(Calendar.AM_PM) %>" hourParam="startDateHour" hourValue="<%= beginDate.get(Calendar.HOUR) %>" minuteParam="startDateMinute" minuteValue="<%= beginDate.get(Calendar.MINUTE) %>" name="startTime" timeFormat="am-pm" />
</aui:field-wrapper>

<aui:field-wrapper label="end-date">
	<liferay-ui:input-date dayParam="endDateDay" dayValue="<%= endDate.get(Calendar.DATE) %>" monthParam="endDateMonth" monthValue="<%= endDate.get(Calendar.MONTH) %>" name="endDate" yearParam="endDateYear" yearValue="<%= endDate.get(Calendar.YEAR) %>" />

	<liferay-ui:input-time amPmParam="endampm" amPmValue="<%= endDate.get(Calendar.AM_PM) %>" hourParam="endDateHour" hourValue="<%= endDate.get(Calendar.HOUR) %>" minuteParam="endDateMinute" minuteValue="<%= endDate.get(Calendar.MINUTE) %>" name="endTime" timeFormat="am-pm" />
</aui:field-wrapper>

<aui:input label="visible" name="visible" type="checkbox" value="<%= digitalMeeting.isVisible() %>" />

<aui:input label="require-user-data" name="requireUserData" type="checkbox" value="<%= digitalMeeting.isRequireUserData() %>" />

<aui:input label="show-user-data" name="showUserData" type="checkbox" value="<%= digitalMeeting.isShowUserData() %>" />

<aui:input label="send-notification-admin" name="sendNotificationAdmin" type="checkbox" value="<%= digitalMeeting.getSendNotificationAdmin() %>" />

<aui:input label="email-sender" name="emailSender" type="text" value="<%= digitalMeeting.getEmailSender() %>" />

<aui:input helpMessage="email-addresse-help" label="email-addresse" name="emailAddresse" type="text" value="<%= digitalMeeting.getEmailAddresse() %>" />

<aui:field-wrapper label="documents">
	<ul class="list-unstyled" id="<portlet:namespace />documents">

		<%
		for (DocumentEntry documentEntry : digitalMeeting.getDocumentEntries()) {
			rowIndexes = StringUtil.add(rowIndexes, String.valueOf(index));
		%>

			<li data-index="<%= index %>" data-uuid="<%= HtmlUtil.escapeAttribute(documentEntry.getFileEntryUuid()) %>">
				<input name="<portlet:namespace />document<%= index %>" type="hidden" value="<%= HtmlUtil.escapeAttribute(documentEntry.getFileEntryUuid()) %>" />

				<span class="document-title"></span>

				<button class="btn btn-link btn-sm document-remove" type="button"><liferay-ui:message key="remove" /></button>
			</li>

		<%
			index++;
		}
		%>

	</ul>

	<aui:input name="rowIndexes" type="hidden" value="<%= rowIndexes %>" />

	<aui:button name="selectDocument" value="select-document" />
</aui:field-wrapper>

<portlet:resourceURL id="resourceFileEntry" var="resourceFileEntryURL" />

<aui:script>
	var <portlet:namespace />documents = document.getElementById('<portlet:namespace />documents');
	var <portlet:namespace />nextIndex = <%= index %>;

	function <portlet:namespace />showDocument(li) {
		li.querySelector('.document-remove').onclick = function () {
			li.remove();
			<portlet:namespace />updateRowIndexes();
		};

		Liferay.Util.fetch('<%= resourceFileEntryURL %>', {
			body: Liferay.Util.objectToFormData({<portlet:namespace />uuid: li.dataset.uuid}),
			method: 'POST'
		}).then(function (response) {
			return response.json();
		}).then(function (fileEntry) {
			li.querySelector('.document-title').textContent = fileEntry.title ? fileEntry.title + ' (' + fileEntry.ext + ', ' + fileEntry.tam + ' KB)' : li.dataset.uuid;
		});
	}

	function <portlet:namespace />updateRowIndexes() {
		document.getElementById('<portlet:namespace />rowIndexes').value = Array.prototype.map.call(<portlet:namespace />documents.children, function (li) {
			return li.dataset.index;
		}).join(',');
	}

	Array.prototype.forEach.call(<portlet:namespace />documents.children, <portlet:namespace />showDocument);

	document.getElementById('<portlet:namespace />selectDocument').addEventListener('click', function (event) {
		event.preventDefault();

		Liferay.Util.openSelectionModal({
			onSelect: function (selectedItem) {
				if (!selectedItem) {
					return;
				}

				var uuid = JSON.parse(selectedItem.value).uuid;
				var index = <portlet:namespace />nextIndex++;
				var li = document.createElement('li');

				li.dataset.index = index;
				li.dataset.uuid = uuid;
				li.innerHTML = '<input name="<portlet:namespace />document' + index + '" type="hidden" /><span class="document-title"></span> <button class="btn btn-link btn-sm document-remove" type="button"><liferay-ui:message key="remove" /></button>';
				li.querySelector('input').value = uuid;

				<portlet:namespace />documents.appendChild(li);
				<portlet:namespace />showDocument(li);
				<portlet:namespace />updateRowIndexes();
			},
			selectEventName: 'itemSelector',
			title: '<liferay-ui:message key="select-document" />',
			url: '<%= request.getAttribute("fileItemSelectorURL") %>'
		});
	});
</aui:script>
