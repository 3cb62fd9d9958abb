/*
 * Stores the links between meetings and document-library files in digitalmeetings_DocumentEntry.
 * updateDocumentEntry both creates and edits, choosing by whether the entry already has an id, and
 * getDocumentEntries is used by DigitalMeetingLocalServiceUtil when it maps a meeting row.
 */
package as.asac.digitalmeetings.service;

import as.asac.digitalmeetings.model.DocumentEntry;

import com.liferay.portal.kernel.service.ServiceContext;

import java.util.List;

/**
 * The documents attached to the digital meetings, in the table digitalmeetings_DocumentEntry.
 */
public class DocumentEntryLocalServiceUtil {

	public static DocumentEntry createDocumentEntry(long documentEntryId) {
		DocumentEntry documentEntry = new DocumentEntry();

		documentEntry.setDocumentEntryId(documentEntryId);

		return documentEntry;
	}

	/**
	 * Removes every document row of the meeting and leaves the meeting row itself.
	 */
	public static void deleteByDigitalMeetingId(long digitalMeetingId) {
		PersistenceUtil.update(
			"delete from digitalmeetings_DocumentEntry where digitalMeetingId = ?",
			digitalMeetingId);
	}

	public static DocumentEntry updateDocumentEntry(
		DocumentEntry documentEntry, ServiceContext serviceContext) {

		// An id of 0 marks a new entry: it gets a counter id and a row holding only that id, and
		// the update below then fills the meeting id and file uuid, the same step an existing
		// entry takes.
		if (documentEntry.getDocumentEntryId() == 0) {
			documentEntry.setDocumentEntryId(
				PersistenceUtil.increment(DocumentEntry.class));

			PersistenceUtil.update(
				"insert into digitalmeetings_DocumentEntry (documentEntryId) values (?)",
				documentEntry.getDocumentEntryId());
		}

		PersistenceUtil.update(
			"update digitalmeetings_DocumentEntry set digitalMeetingId = ?, fileEntryUuid = ? where documentEntryId = ?",
			documentEntry.getDigitalMeetingId(), documentEntry.getFileEntryUuid(),
			documentEntry.getDocumentEntryId());

		return documentEntry;
	}

	/**
	 * Package-private; rows come back ordered by documentEntryId, so the test's entries saved as
	 * uuid-a then uuid-b read back in that order.
	 */
	static List<DocumentEntry> getDocumentEntries(long digitalMeetingId) {
		return PersistenceUtil.find(
			resultSet -> {
				DocumentEntry documentEntry = createDocumentEntry(
					resultSet.getLong("documentEntryId"));

				documentEntry.setDigitalMeetingId(
					resultSet.getLong("digitalMeetingId"));
				documentEntry.setFileEntryUuid(
					resultSet.getString("fileEntryUuid"));

				return documentEntry;
			},
			"select * from digitalmeetings_DocumentEntry where digitalMeetingId = ? order by documentEntryId",
			digitalMeetingId);
	}

}
