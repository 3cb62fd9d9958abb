/*
 * Stores and reads questions in digitalmeetings_Question through PersistenceUtil, turning each row
 * into a Question with _toQuestion. Adding inserts a row with key, site and creation date and then
 * calls updateNewQuestion, which writes the remaining columns and restamps modifiedDate; edits
 * call it directly. Reads come as single questions by id or as lists of one meeting in one site,
 * all of them or only the approved ones.
 */
package as.asac.digitalmeetings.service;

import as.asac.digitalmeetings.model.Question;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.util.OrderByComparator;

import java.sql.ResultSet;
import java.sql.SQLException;

import java.util.Date;
import java.util.List;

/**
 * The questions sent to the digital meetings, in the table digitalmeetings_Question.
 */
public class QuestionLocalServiceUtil {

	/**
	 * Changes and returns the passed question: its id comes from the counter for Question, its
	 * group from the context's scope group, its creation date from the context or the current
	 * time.
	 */
	public static Question addNewQuestion(
		Question question, ServiceContext serviceContext) {

		question.setQuestionId(PersistenceUtil.increment(Question.class));
		question.setGroupId(serviceContext.getScopeGroupId());
		question.setCreateDate(serviceContext.getCreateDate(new Date()));

		PersistenceUtil.update(
			"insert into digitalmeetings_Question (questionId, groupId, createDate) values (?, ?, ?)",
			question.getQuestionId(), question.getGroupId(),
			question.getCreateDate());

		return updateNewQuestion(question, serviceContext);
	}

	public static Question createQuestion(long questionId) {
		Question question = new Question();

		question.setQuestionId(questionId);

		return question;
	}

	public static Question deleteQuestion(Question question) {
		PersistenceUtil.update(
			"delete from digitalmeetings_Question where questionId = ?",
			question.getQuestionId());

		return question;
	}

	/**
	 * Returns null when no row has the id.
	 */
	public static Question fetchQuestion(long questionId) {
		return PersistenceUtil.fetch(
			QuestionLocalServiceUtil::_toQuestion,
			"select * from digitalmeetings_Question where questionId = ?",
			questionId);
	}

	/**
	 * Same read as fetchQuestion, but a missing row becomes a NoSuchModelException.
	 */
	public static Question getQuestion(long questionId) throws PortalException {
		return PersistenceUtil.get(
			fetchQuestion(questionId), Question.class, questionId);
	}

	/**
	 * The approved placeholder is bound to true, so only approved questions come back; the null
	 * comparator leaves the SQL order by questionId, and start and end cut the list in memory.
	 */
	public static List<Question> getQuestionsApproved(
		long digitalMeetingId, long groupId, int start, int end) {

		return PersistenceUtil.find(
			start, end, null, QuestionLocalServiceUtil::_toQuestion,
			"select * from digitalmeetings_Question where digitalMeetingId = ? and groupId = ? and approved = ? order by questionId",
			digitalMeetingId, groupId, true);
	}

	/**
	 * Returns approved and unapproved questions alike; the tests pass -1, -1 and a null comparator
	 * to get every question in id order.
	 */
	public static List<Question> getQuestionsByDigitalMeetingId(
		long digitalMeetingId, long groupId, int start, int end,
		OrderByComparator<Question> orderByComparator) {

		return PersistenceUtil.find(
			start, end, orderByComparator, QuestionLocalServiceUtil::_toQuestion,
			"select * from digitalmeetings_Question where digitalMeetingId = ? and groupId = ? order by questionId",
			digitalMeetingId, groupId);
	}

	/**
	 * Every save, the insert's follow-up included, sets modifiedDate from the context or the
	 * current time; createDate and groupId are not rewritten.
	 */
	public static Question updateNewQuestion(
		Question question, ServiceContext serviceContext) {

		question.setModifiedDate(serviceContext.getModifiedDate(new Date()));

		// Placeholders are bound by position, so the column list and the argument list must stay
		// in the same order.
		PersistenceUtil.update(
			"update digitalmeetings_Question set digitalMeetingId = ?, name = ?, surname = ?, email = ?, text_ = ?, approved = ?, modifiedDate = ? where questionId = ?",
			question.getDigitalMeetingId(), question.getName(),
			question.getSurname(), question.getEmail(), question.getText(),
			question.isApproved(), question.getModifiedDate(),
			question.getQuestionId());

		return question;
	}

	/**
	 * Maps the current row only; both dates are read as timestamps, and text_ holds the
	 * localization XML as stored.
	 */
	private static Question _toQuestion(ResultSet resultSet)
		throws SQLException {

		Question question = createQuestion(resultSet.getLong("questionId"));

		question.setGroupId(resultSet.getLong("groupId"));
		question.setDigitalMeetingId(resultSet.getLong("digitalMeetingId"));
		question.setName(resultSet.getString("name"));
		question.setSurname(resultSet.getString("surname"));
		question.setEmail(resultSet.getString("email"));
		question.setText(resultSet.getString("text_"));
		question.setApproved(resultSet.getBoolean("approved"));
		question.setCreateDate(resultSet.getTimestamp("createDate"));
		question.setModifiedDate(resultSet.getTimestamp("modifiedDate"));

		return question;
	}

}
