create table digitalmeetings_DigitalMeeting (
	digitalMeetingId LONG not null primary key,
	groupId LONG,
	createDate DATE null,
	title TEXT null,
	description TEXT null,
	goodbye TEXT null,
	image STRING null,
	beginDate DATE null,
	endDate DATE null,
	visible BOOLEAN,
	requireUserData BOOLEAN,
	showUserData BOOLEAN,
	sendNotificationAdmin BOOLEAN,
	emailSender VARCHAR(75) null,
	emailAddresse STRING null
);

create table digitalmeetings_Question (
	questionId LONG not null primary key,
	groupId LONG,
	digitalMeetingId LONG,
	name VARCHAR(75) null,
	surname VARCHAR(75) null,
	email VARCHAR(75) null,
	text_ TEXT null,
	approved BOOLEAN,
	createDate DATE null,
	modifiedDate DATE null
);

create table digitalmeetings_Answer (
	answerId LONG not null primary key,
	groupId LONG,
	questionId LONG,
	text_ TEXT null,
	createDate DATE null
);

create table digitalmeetings_DocumentEntry (
	documentEntryId LONG not null primary key,
	digitalMeetingId LONG,
	fileEntryUuid VARCHAR(75) null
);
