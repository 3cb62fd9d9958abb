/*
 * Holds a question sent to a meeting: who asked it (name, surname, email), its text as
 * localization XML, an approved flag, and its site, meeting and dates. QuestionLocalServiceUtil
 * maps it to a row of digitalmeetings_Question. The approved flag decides whether
 * getQuestionsApproved returns it, and modifiedDate is restamped on every save.
 */
package as.asac.digitalmeetings.model;

import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.LocalizationUtil;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * A question sent by the public to a digital meeting.
 */
public class Question extends DigitalMeetingsBaseModel<Question> {

	public Date getCreateDate() {
		return _createDate;
	}

	public long getDigitalMeetingId() {
		return _digitalMeetingId;
	}

	public String getEmail() {
		return _email;
	}

	public long getGroupId() {
		return _groupId;
	}

	public Date getModifiedDate() {
		return _modifiedDate;
	}

	public String getName() {
		return _name;
	}

	@Override
	public long getPrimaryKey() {
		return _questionId;
	}

	public long getQuestionId() {
		return _questionId;
	}

	public String getSurname() {
		return _surname;
	}

	public String getText() {
		return _text;
	}

	public String getText(Locale locale) {
		return getLocalized(_text, locale);
	}

	/**
	 * The field starts false; the tests flip it through the admin action approveRejectQuestion.
	 */
	public boolean isApproved() {
		return _approved;
	}

	public void setApproved(boolean approved) {
		_approved = approved;
	}

	public void setCreateDate(Date createDate) {
		_createDate = createDate;
	}

	public void setDigitalMeetingId(long digitalMeetingId) {
		_digitalMeetingId = digitalMeetingId;
	}

	public void setEmail(String email) {
		_email = email;
	}

	public void setGroupId(long groupId) {
		_groupId = groupId;
	}

	public void setModifiedDate(Date modifiedDate) {
		_modifiedDate = modifiedDate;
	}

	public void setName(String name) {
		_name = name;
	}

	@Override
	public void setPrimaryKey(long primaryKey) {
		_questionId = primaryKey;
	}

	public void setQuestionId(long questionId) {
		_questionId = questionId;
	}

	public void setSurname(String surname) {
		_surname = surname;
	}

	/**
	 * Replaces the whole XML with the given string, as the row mapper does with the stored column.
	 */
	public void setText(String text) {
		_text = text;
	}

	/**
	 * Writes one language into the XML, using the locale's language ID both as the entry's
	 * language and as the XML default, so saving with es_ES makes es_ES the default; setTextMap
	 * uses the site default instead.
	 */
	public void setText(String text, Locale locale) {
		String languageId = LocaleUtil.toLanguageId(locale);

		_text = LocalizationUtil.updateLocalization(
			_text, "Text", text, languageId, languageId);
	}

	public void setTextMap(Map<Locale, String> textMap) {
		_text = updateLocalized(_text, "Text", textMap);
	}

	private boolean _approved;
	private Date _createDate;
	private long _digitalMeetingId;
	private String _email;
	private long _groupId;
	private Date _modifiedDate;
	private String _name;
	private long _questionId;
	private String _surname;
	private String _text;

}
