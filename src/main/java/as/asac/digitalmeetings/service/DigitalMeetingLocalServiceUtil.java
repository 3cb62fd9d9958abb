/*
 * Stores and reads meetings in digitalmeetings_DigitalMeeting through PersistenceUtil. Adding
 * inserts a row with key, site and creation date and then calls updateNewDigitalMeeting, which
 * writes every editable column and also serves edits. Reading maps a row with _toDigitalMeeting,
 * which also loads the meeting's document entries through DocumentEntryLocalServiceUtil. Document
 * rows are written and deleted by DocumentEntryLocalServiceUtil, not here.
 */
package as.asac.digitalmeetings.service;

import as.asac.digitalmeetings.model.DigitalMeeting;
import as.asac.digitalmeetings.model.DocumentEntry;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.util.OrderByComparator;

import java.sql.ResultSet;
import java.sql.SQLException;

import java.util.Date;
import java.util.List;

/**
 * The digital meetings of the sites, in the table digitalmeetings_DigitalMeeting.
 */
public class DigitalMeetingLocalServiceUtil {

	/**
	 * Returns the passed meeting after setting its id from the counter for DigitalMeeting, its
	 * group from the context's scope group and its creation date from the context or the current
	 * time.
	 */
	public static DigitalMeeting addNewDigitalMeeting(
		DigitalMeeting digitalMeeting, ServiceContext serviceContext) {

		long digitalMeetingId = PersistenceUtil.increment(DigitalMeeting.class);

		digitalMeeting.setDigitalMeetingId(digitalMeetingId);
		digitalMeeting.setGroupId(serviceContext.getScopeGroupId());
		digitalMeeting.setCreateDate(serviceContext.getCreateDate(new Date()));

		// The id is set on each entry only in memory, so entries saved afterwards carry the new
		// meeting id; no document row is written here.
		for (DocumentEntry documentEntry : digitalMeeting.getDocumentEntries()) {
			documentEntry.setDigitalMeetingId(digitalMeetingId);
		}

		PersistenceUtil.update(
			"insert into digitalmeetings_DigitalMeeting (digitalMeetingId, groupId, createDate) values (?, ?, ?)",
			digitalMeetingId, digitalMeeting.getGroupId(),
			digitalMeeting.getCreateDate());

		return updateNewDigitalMeeting(digitalMeeting, serviceContext);
	}

	public static DigitalMeeting createDigitalMeeting(long digitalMeetingId) {
		DigitalMeeting digitalMeeting = new DigitalMeeting();

		digitalMeeting.setDigitalMeetingId(digitalMeetingId);

		return digitalMeeting;
	}

	/**
	 * Deletes only the meeting row; document rows with its id stay until
	 * DocumentEntryLocalServiceUtil.deleteByDigitalMeetingId is called.
	 */
	public static DigitalMeeting deleteDigitalMeeting(
		DigitalMeeting digitalMeeting) {

		PersistenceUtil.update(
			"delete from digitalmeetings_DigitalMeeting where digitalMeetingId = ?",
			digitalMeeting.getDigitalMeetingId());

		return digitalMeeting;
	}

	/**
	 * Returns null when no row has the id, since PersistenceUtil.fetch gives null for an empty
	 * result.
	 */
	public static DigitalMeeting fetchDigitalMeeting(long digitalMeetingId) {
		return PersistenceUtil.fetch(
			DigitalMeetingLocalServiceUtil::_toDigitalMeeting,
			"select * from digitalmeetings_DigitalMeeting where digitalMeetingId = ?",
			digitalMeetingId);
	}

	/**
	 * Same read as fetchDigitalMeeting, but a missing row becomes a NoSuchModelException.
	 */
	public static DigitalMeeting getDigitalMeeting(long digitalMeetingId)
		throws PortalException {

		return PersistenceUtil.get(
			fetchDigitalMeeting(digitalMeetingId), DigitalMeeting.class,
			digitalMeetingId);
	}

	/**
	 * Lists a site's meetings ordered by digitalMeetingId unless a comparator reorders them; start
	 * and end cut the list in memory, and -1, -1 keeps all rows, as the tests use.
	 */
	public static List<DigitalMeeting> getDigitalMeeting(
		long groupId, int start, int end,
		OrderByComparator<DigitalMeeting> orderByComparator) {

		return PersistenceUtil.find(
			start, end, orderByComparator,
			DigitalMeetingLocalServiceUtil::_toDigitalMeeting,
			"select * from digitalmeetings_DigitalMeeting where groupId = ? order by digitalMeetingId",
			groupId);
	}

	/**
	 * Placeholders are bound by position, so the column list and the argument list must stay in
	 * the same order; groupId and createDate are not rewritten.
	 */
	public static DigitalMeeting updateNewDigitalMeeting(
		DigitalMeeting digitalMeeting, ServiceContext serviceContext) {

		PersistenceUtil.update(
			"update digitalmeetings_DigitalMeeting set title = ?, description = ?, goodbye = ?, image = ?, beginDate = ?, endDate = ?, visible = ?, requireUserData = ?, showUserData = ?, sendNotificationAdmin = ?, emailSender = ?, emailAddresse = ? where digitalMeetingId = ?",
			digitalMeeting.getTitle(), digitalMeeting.getDescription(),
			digitalMeeting.getGoodbye(), digitalMeeting.getImage(),
			digitalMeeting.getBeginDate(), digitalMeeting.getEndDate(),
			digitalMeeting.isVisible(), digitalMeeting.isRequireUserData(),
			digitalMeeting.isShowUserData(),
			digitalMeeting.getSendNotificationAdmin(),
			digitalMeeting.getEmailSender(), digitalMeeting.getEmailAddresse(),
			digitalMeeting.getDigitalMeetingId());

		return digitalMeeting;
	}

	/**
	 * Runs for each row while PersistenceUtil.find still holds its connection and result set, so
	 * reading a meeting issues one more query, on another connection, for its documents.
	 */
	private static DigitalMeeting _toDigitalMeeting(ResultSet resultSet)
		throws SQLException {

		DigitalMeeting digitalMeeting = createDigitalMeeting(
			resultSet.getLong("digitalMeetingId"));

		digitalMeeting.setGroupId(resultSet.getLong("groupId"));
		digitalMeeting.setCreateDate(resultSet.getTimestamp("createDate"));
		digitalMeeting.setTitle(resultSet.getString("title"));
		digitalMeeting.setDescription(resultSet.getString("description"));
		digitalMeeting.setGoodbye(resultSet.getString("goodbye"));
		digitalMeeting.setImage(resultSet.getString("image"));
		digitalMeeting.setBeginDate(resultSet.getTimestamp("beginDate"));
		digitalMeeting.setEndDate(resultSet.getTimestamp("endDate"));
		digitalMeeting.setVisible(resultSet.getBoolean("visible"));
		digitalMeeting.setRequireUserData(
			resultSet.getBoolean("requireUserData"));
		digitalMeeting.setShowUserData(resultSet.getBoolean("showUserData"));
		digitalMeeting.setSendNotificationAdmin(
			resultSet.getBoolean("sendNotificationAdmin"));
		digitalMeeting.setEmailSender(resultSet.getString("emailSender"));
		digitalMeeting.setEmailAddresse(resultSet.getString("emailAddresse"));
		digitalMeeting.setDocumentEntries(
			DocumentEntryLocalServiceUtil.getDocumentEntries(
				digitalMeeting.getDigitalMeetingId()));

		return digitalMeeting;
	}

}
