/*
 * Carries one meeting of a site: begin and end dates, visibility and user-data flags, notification
 * mail settings, an image, and a title, description and goodbye text, each kept as localization
 * XML. DigitalMeetingLocalServiceUtil maps it to a row of digitalmeetings_DigitalMeeting and fills
 * the documentEntries list from digitalmeetings_DocumentEntry when it reads the meeting. The list
 * is shared state: addNewDigitalMeeting walks it to stamp the new meeting's id on each entry, so
 * entries must be in it before that call.
 */
package as.asac.digitalmeetings.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A digital meeting of a site, with the documents attached to it.
 */
public class DigitalMeeting extends DigitalMeetingsBaseModel<DigitalMeeting> {

	public Date getBeginDate() {
		return _beginDate;
	}

	public Date getCreateDate() {
		return _createDate;
	}

	public String getDescription() {
		return _description;
	}

	public String getDescription(Locale locale) {
		return getLocalized(_description, locale);
	}

	public long getDigitalMeetingId() {
		return _digitalMeetingId;
	}

	/**
	 * Returns the list object itself, so adding to it changes the meeting; addNewDigitalMeeting
	 * relies on this to set the meeting id on each entry.
	 */
	public List<DocumentEntry> getDocumentEntries() {
		return _documentEntries;
	}

	public String getEmailAddresse() {
		return _emailAddresse;
	}

	public String getEmailSender() {
		return _emailSender;
	}

	public Date getEndDate() {
		return _endDate;
	}

	public String getGoodbye() {
		return _goodbye;
	}

	public String getGoodbye(Locale locale) {
		return getLocalized(_goodbye, locale);
	}

	public long getGroupId() {
		return _groupId;
	}

	public String getImage() {
		return _image;
	}

	@Override
	public long getPrimaryKey() {
		return _digitalMeetingId;
	}

	/**
	 * Returns the same field as isRequireUserData.
	 */
	public boolean getRequireUserData() {
		return _requireUserData;
	}

	public boolean getSendNotificationAdmin() {
		return _sendNotificationAdmin;
	}

	public String getTitle() {
		return _title;
	}

	public String getTitle(Locale locale) {
		return getLocalized(_title, locale);
	}

	public boolean isRequireUserData() {
		return _requireUserData;
	}

	public boolean isShowUserData() {
		return _showUserData;
	}

	public boolean isVisible() {
		return _visible;
	}

	public void setBeginDate(Date beginDate) {
		_beginDate = beginDate;
	}

	public void setCreateDate(Date createDate) {
		_createDate = createDate;
	}

	public void setDescription(String description) {
		_description = description;
	}

	/**
	 * Merges the map into the description XML under the key Description, the site default language
	 * serving as the XML default; setDescription instead replaces the whole value, as the row
	 * mapper does with the stored column.
	 */
	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		_description = updateLocalized(
			_description, "Description", descriptionMap);
	}

	public void setDigitalMeetingId(long digitalMeetingId) {
		_digitalMeetingId = digitalMeetingId;
	}

	public void setDocumentEntries(List<DocumentEntry> documentEntries) {
		_documentEntries = documentEntries;
	}

	public void setEmailAddresse(String emailAddresse) {
		_emailAddresse = emailAddresse;
	}

	public void setEmailSender(String emailSender) {
		_emailSender = emailSender;
	}

	public void setEndDate(Date endDate) {
		_endDate = endDate;
	}

	public void setGoodbye(String goodbye) {
		_goodbye = goodbye;
	}

	/**
	 * Same merge as setDescriptionMap, under the key Goodbye.
	 */
	public void setGoodbyeMap(Map<Locale, String> goodbyeMap) {
		_goodbye = updateLocalized(_goodbye, "Goodbye", goodbyeMap);
	}

	public void setGroupId(long groupId) {
		_groupId = groupId;
	}

	public void setImage(String image) {
		_image = image;
	}

	@Override
	public void setPrimaryKey(long primaryKey) {
		_digitalMeetingId = primaryKey;
	}

	public void setRequireUserData(boolean requireUserData) {
		_requireUserData = requireUserData;
	}

	public void setSendNotificationAdmin(boolean sendNotificationAdmin) {
		_sendNotificationAdmin = sendNotificationAdmin;
	}

	public void setShowUserData(boolean showUserData) {
		_showUserData = showUserData;
	}

	public void setTitle(String title) {
		_title = title;
	}

	/**
	 * Same merge as setDescriptionMap, under the key Title.
	 */
	public void setTitleMap(Map<Locale, String> titleMap) {
		_title = updateLocalized(_title, "Title", titleMap);
	}

	public void setVisible(boolean visible) {
		_visible = visible;
	}

	/**
	 * Both dates are bound as SQL timestamps when saved, so the time of day is kept along with the
	 * day.
	 */
	private Date _beginDate;
	private Date _createDate;
	private String _description;
	private long _digitalMeetingId;
	/**
	 * Starts as an empty list so a new meeting can be added with no entries; setDocumentEntries
	 * replaces the list object, and the row mapper sets it to the entries read for the meeting.
	 */
	private List<DocumentEntry> _documentEntries = new ArrayList<>();
	private String _emailAddresse;
	private String _emailSender;
	private Date _endDate;
	private String _goodbye;
	private long _groupId;
	private String _image;
	private boolean _requireUserData;
	private boolean _sendNotificationAdmin;
	private boolean _showUserData;
	private String _title;
	private boolean _visible;

}
