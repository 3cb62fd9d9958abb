/*
 * Stores and reads answers in digitalmeetings_Answer through PersistenceUtil, turning each row
 * into an Answer with _toAnswer. Adding takes two statements: addNewAnswer inserts a row holding
 * only key, site and creation date, then updateNewAnswer writes the question id and text, the same
 * method used for edits.
 */
package as.asac.digitalmeetings.service;

import as.asac.digitalmeetings.model.Answer;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.util.OrderByComparator;

import java.sql.ResultSet;
import java.sql.SQLException;

import java.util.Date;
import java.util.List;

/**
 * The answers to the questions, in the table digitalmeetings_Answer.
 */
public class AnswerLocalServiceUtil {

	/**
	 * Changes and returns the passed answer: its id comes from the counter for Answer, its group
	 * from the context's scope group, its date from the context or the current time.
	 */
	public static Answer addNewAnswer(
		Answer answer, ServiceContext serviceContext) {

		answer.setAnswerId(PersistenceUtil.increment(Answer.class));
		answer.setGroupId(serviceContext.getScopeGroupId());
		answer.setCreateDate(serviceContext.getCreateDate(new Date()));

		PersistenceUtil.update(
			"insert into digitalmeetings_Answer (answerId, groupId, createDate) values (?, ?, ?)",
			answer.getAnswerId(), answer.getGroupId(), answer.getCreateDate());

		return updateNewAnswer(answer, serviceContext);
	}

	public static Answer createAnswer(long answerId) {
		Answer answer = new Answer();

		answer.setAnswerId(answerId);

		return answer;
	}

	public static Answer deleteAnswer(Answer answer) {
		PersistenceUtil.update(
			"delete from digitalmeetings_Answer where answerId = ?",
			answer.getAnswerId());

		return answer;
	}

	/**
	 * A missing row becomes a NoSuchModelException through PersistenceUtil.get.
	 */
	public static Answer getAnswer(long answerId) throws PortalException {
		return PersistenceUtil.get(
			PersistenceUtil.fetch(
				AnswerLocalServiceUtil::_toAnswer,
				"select * from digitalmeetings_Answer where answerId = ?",
				answerId),
			Answer.class, answerId);
	}

	/**
	 * Reads all rows of the question in this group ordered by answerId; a non-null comparator
	 * reorders them in memory, then start and end cut the list, and the tests pass -1, -1 to keep
	 * every row.
	 */
	public static List<Answer> getAnswersByQuestionId(
		long questionId, long groupId, int start, int end,
		OrderByComparator<Answer> orderByComparator) {

		return PersistenceUtil.find(
			start, end, orderByComparator, AnswerLocalServiceUtil::_toAnswer,
			"select * from digitalmeetings_Answer where questionId = ? and groupId = ? order by answerId",
			questionId, groupId);
	}

	/**
	 * Writes only questionId and text, so groupId and createDate keep their inserted values; an
	 * answerId with no row updates nothing and raises no error.
	 */
	public static Answer updateNewAnswer(
		Answer answer, ServiceContext serviceContext) {

		PersistenceUtil.update(
			"update digitalmeetings_Answer set questionId = ?, text_ = ? where answerId = ?",
			answer.getQuestionId(), answer.getText(), answer.getAnswerId());

		return answer;
	}

	/**
	 * Maps the current row only; text_ holds the localization XML as stored.
	 */
	private static Answer _toAnswer(ResultSet resultSet) throws SQLException {
		Answer answer = createAnswer(resultSet.getLong("answerId"));

		answer.setGroupId(resultSet.getLong("groupId"));
		answer.setQuestionId(resultSet.getLong("questionId"));
		answer.setText(resultSet.getString("text_"));
		answer.setCreateDate(resultSet.getTimestamp("createDate"));

		return answer;
	}

}
