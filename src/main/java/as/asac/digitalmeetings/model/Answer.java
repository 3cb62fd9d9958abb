/*
 * Holds one stored answer to a question: its own key in answerId, the site's groupId, the
 * questionId it answers, a creation date and the text. AnswerLocalServiceUtil fills these fields
 * from rows of digitalmeetings_Answer and writes them back, and getPrimaryKey and setPrimaryKey
 * both go to answerId.
 */
package as.asac.digitalmeetings.model;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * An administrator's answer to a question.
 */
public class Answer extends DigitalMeetingsBaseModel<Answer> {

	public long getAnswerId() {
		return _answerId;
	}

	public Date getCreateDate() {
		return _createDate;
	}

	public long getGroupId() {
		return _groupId;
	}

	@Override
	public long getPrimaryKey() {
		return _answerId;
	}

	public long getQuestionId() {
		return _questionId;
	}

	public String getText() {
		return _text;
	}

	/**
	 * Reads the entry for the locale's language ID out of the localization XML kept in _text.
	 */
	public String getText(Locale locale) {
		return getLocalized(_text, locale);
	}

	public void setAnswerId(long answerId) {
		_answerId = answerId;
	}

	public void setCreateDate(Date createDate) {
		_createDate = createDate;
	}

	public void setGroupId(long groupId) {
		_groupId = groupId;
	}

	@Override
	public void setPrimaryKey(long primaryKey) {
		_answerId = primaryKey;
	}

	public void setQuestionId(long questionId) {
		_questionId = questionId;
	}

	public void setText(String text) {
		_text = text;
	}

	/**
	 * Merges the map into the XML already in _text under the key Text, with the site default
	 * language as the XML default.
	 */
	public void setTextMap(Map<Locale, String> textMap) {
		_text = updateLocalized(_text, "Text", textMap);
	}

	private long _answerId;
	private Date _createDate;
	private long _groupId;
	private long _questionId;
	private String _text;

}
