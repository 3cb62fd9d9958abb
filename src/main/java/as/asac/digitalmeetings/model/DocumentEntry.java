/*
 * Links one file of the document library, named by its uuid, to a meeting through
 * digitalMeetingId; documentEntryId is its own key and also its primary key.
 */
package as.asac.digitalmeetings.model;

/**
 * A document of the document library attached to a digital meeting.
 */
public class DocumentEntry extends DigitalMeetingsBaseModel<DocumentEntry> {

	public long getDigitalMeetingId() {
		return _digitalMeetingId;
	}

	public long getDocumentEntryId() {
		return _documentEntryId;
	}

	/**
	 * Only the file's uuid is stored, not the file or a numeric file id.
	 */
	public String getFileEntryUuid() {
		return _fileEntryUuid;
	}

	@Override
	public long getPrimaryKey() {
		return _documentEntryId;
	}

	public void setDigitalMeetingId(long digitalMeetingId) {
		_digitalMeetingId = digitalMeetingId;
	}

	public void setDocumentEntryId(long documentEntryId) {
		_documentEntryId = documentEntryId;
	}

	public void setFileEntryUuid(String fileEntryUuid) {
		_fileEntryUuid = fileEntryUuid;
	}

	@Override
	public void setPrimaryKey(long primaryKey) {
		_documentEntryId = primaryKey;
	}

	/**
	 * Set in memory by addNewDigitalMeeting for each entry of a new meeting, and written to the
	 * row by updateDocumentEntry.
	 */
	private long _digitalMeetingId;
	private long _documentEntryId;
	private String _fileEntryUuid;

}
