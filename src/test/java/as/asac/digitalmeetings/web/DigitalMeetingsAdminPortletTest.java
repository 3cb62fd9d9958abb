/*
 * Drives the admin portlet through the run helper with space-separated request parameters, then
 * checks the outcome in the database through the service classes. It covers saving, editing and
 * deleting meetings with their documents, the validation errors, the file-entry resource, and the
 * question and answer flows. The answer test also checks that mail goes out only once the question
 * is approved.
 */
package as.asac.digitalmeetings.web;

import as.asac.digitalmeetings.model.Answer;
import as.asac.digitalmeetings.model.DigitalMeeting;
import as.asac.digitalmeetings.model.DocumentEntry;
import as.asac.digitalmeetings.model.Question;
import as.asac.digitalmeetings.service.AnswerLocalServiceUtil;
import as.asac.digitalmeetings.service.DigitalMeetingLocalServiceUtil;
import as.asac.digitalmeetings.service.QuestionLocalServiceUtil;
import as.asac.digitalmeetings.stubs.StandInPortal;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Assert;
import org.junit.Test;

public class DigitalMeetingsAdminPortletTest extends StandInTestCase {

	@Test
	public void testSaveDigitalMeeting() throws Exception {
		// The parameter string stands for one form post: localized fields use name_languageId
		// keys, and rowIndexes lists which documentN keys hold file uuids, here rows 0 and 2.
		DigitalMeeting digitalMeeting = saveDigitalMeeting(
			"description_es_ES=Orden title_en_US=Plenary startDateDay=2 startDateMonth=2 startDateYear=2026 startDateHour=5 startDateMinute=30 startampm=1 endDateDay=3 endDateMonth=2 endDateYear=2026 visible=true requireUserData=true showUserData=true sendNotificationAdmin=true emailSender=a@asac.as emailAddresse=b@asac.as,c@asac.as image=/foto.png rowIndexes=0,2 document0=uuid-a document2=uuid-b");

		// The es-ES title is read back from the title XML even though only title_en_US appears in
		// the string.
		Assert.assertEquals("Pleno", digitalMeeting.getTitle(Locale.forLanguageTag("es-ES")));
		Assert.assertEquals("Plenary", digitalMeeting.getTitle(Locale.US));
		// The description is given only as description_es_ES, yet Locale.US reads Orden, so the
		// lookup falls back to an entry that exists.
		Assert.assertEquals("Orden", digitalMeeting.getDescription(Locale.US));
		// Month 2 is read as March and hour 5 with startampm=1 as 17:30, so 2/2/2026 5:30 with the
		// afternoon flag gives Mon Mar 02 17:30:00 in the portal's time zone.
		Assert.assertEquals("Mon Mar 02 17:30:00 CET 2026", _format(digitalMeeting.getBeginDate()));
		Assert.assertTrue(digitalMeeting.isVisible() && digitalMeeting.isRequireUserData() && digitalMeeting.isShowUserData() && digitalMeeting.getSendNotificationAdmin());
		Assert.assertEquals("a@asac.as b@asac.as,c@asac.as /foto.png", digitalMeeting.getEmailSender() + " " + digitalMeeting.getEmailAddresse() + " " + digitalMeeting.getImage());
		// Only rows 0 and 2 became entries, in that order.
		Assert.assertEquals("[uuid-a, uuid-b]", _uuids(digitalMeeting));

		// Editing replaces the documents

		digitalMeeting = saveDigitalMeeting(OPEN + " digitalMeetingId=" + digitalMeeting.getDigitalMeetingId() + " rowIndexes=1 document1=uuid-c");

		// Read back from the database, the meeting has only the entry of row 1, so the edit
		// replaced both earlier documents instead of adding to them.
		Assert.assertEquals("[uuid-c]", _uuids(DigitalMeetingLocalServiceUtil.getDigitalMeeting(digitalMeeting.getDigitalMeetingId())));
		// The edit updated the existing meeting; the site still has exactly one.
		Assert.assertEquals(1, DigitalMeetingLocalServiceUtil.getDigitalMeeting(portal.groupId, -1, -1, null).size());
		// The first save set visible to true, and after this edit it reads false.
		Assert.assertFalse(digitalMeeting.isVisible());
	}

	@Test
	public void testSaveDigitalMeetingErrors() throws Exception {
		// A blank title alone yields empty-title.
		Assert.assertEquals("errors: empty-title", run("admin action saveDigitalMeeting title= " + OPEN));
		// A begin year after the end year yields dates-wrong.
		Assert.assertEquals("errors: dates-wrong", run("admin action saveDigitalMeeting title=Pleno startDateYear=2027 endDateYear=2026"));

		String result = run("admin action saveDigitalMeeting title= startDateYear=2027 endDateYear=2026");

		// Both errors are reported together, dates-wrong before empty-title.
		Assert.assertEquals("errors: dates-wrong empty-title", result);
		// None of the rejected saves stored a meeting.
		Assert.assertTrue(DigitalMeetingLocalServiceUtil.getDigitalMeeting(portal.groupId, -1, -1, null).isEmpty());
	}

	@Test
	public void testDeleteDigitalMeeting() throws Exception {
		DigitalMeeting digitalMeeting = saveDigitalMeeting(OPEN);

		// A successful delete answers ok and then redirects to the redirect parameter.
		Assert.assertEquals("ok\nredirect: /back", run("admin action deleteDigitalMeeting redirect=/back digitalMeetingId=" + digitalMeeting.getDigitalMeetingId()));
		Assert.assertNull(DigitalMeetingLocalServiceUtil.fetchDigitalMeeting(digitalMeeting.getDigitalMeetingId()));
	}

	@Test
	public void testResourceFileEntry() throws Exception {
		// The file's base name, programa- plus the group id, is what the resource looks up as the
		// uuid.
		File file = new File(StandInPortal.getDataDir(), "documents/programa-" + portal.groupId + ".pdf");

		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[3000]);

		// The JSON describes the file found: extension, group, file name as title, the uuid, and
		// folder 0; an unknown uuid gives an empty object.
		Assert.assertEquals(
			"{\"ext\":\"pdf\",\"tam\":\"2\",\"groupId\":\"" + portal.groupId + "\",\"title\":\"" + file.getName() + "\",\"uuid\":\"programa-" + portal.groupId + "\",\"folderId\":\"0\"}",
			run("admin resource resourceFileEntry uuid=programa-" + portal.groupId));
		Assert.assertEquals("{}", run("admin resource resourceFileEntry uuid=missing"));
	}

	@Test
	public void testQuestions() throws Exception {
		DigitalMeeting digitalMeeting = saveDigitalMeeting(OPEN);

		// A blank question text is rejected with empty-question.
		Assert.assertEquals("errors: empty-question", run("admin action saveQuestion text= digitalMeetingId=" + digitalMeeting.getDigitalMeetingId()));

		run("admin action saveQuestion name=Ana surname=Gil email=ana@correo.es text=Hola text_es_ES=Hola digitalMeetingId=" + digitalMeeting.getDigitalMeetingId());

		Question question = QuestionLocalServiceUtil.getQuestionsByDigitalMeetingId(digitalMeeting.getDigitalMeetingId(), portal.groupId, -1, -1, null).get(0);

		// A question saved without approved=true is stored unapproved.
		Assert.assertEquals("Ana Gil ana@correo.es Hola false", question.getName() + " " + question.getSurname() + " " + question.getEmail() + " " + question.getText(Locale.US) + " " + question.isApproved());

		// Passing questionId edits that question instead of adding one, changing both text and
		// approval.
		run("admin action saveQuestion text=Adiós text_es_ES=Adiós approved=true questionId=" + question.getQuestionId() + " digitalMeetingId=" + digitalMeeting.getDigitalMeetingId());

		question = QuestionLocalServiceUtil.getQuestion(question.getQuestionId());

		Assert.assertEquals("Adiós true", question.getText(Locale.US) + " " + question.isApproved());

		// Approving and rejecting toggle

		run("admin action approveRejectQuestion questionId=" + question.getQuestionId());
		// The question was approved, so the first toggle rejects it and the second approves it
		// again.
		Assert.assertFalse(QuestionLocalServiceUtil.getQuestion(question.getQuestionId()).isApproved());

		run("admin action approveRejectQuestion questionId=" + question.getQuestionId());
		Assert.assertTrue(QuestionLocalServiceUtil.getQuestion(question.getQuestionId()).isApproved());

		run("admin action deleteQuestion questionId=" + question.getQuestionId());
		Assert.assertNull(QuestionLocalServiceUtil.fetchQuestion(question.getQuestionId()));
	}

	@Test
	public void testAnswers() throws Exception {
		DigitalMeeting digitalMeeting = saveDigitalMeeting(OPEN + " emailSender=encuentros@asac.as");

		run("admin action saveQuestion name=Ana surname=Gil email=ana@correo.es text=Hola text_es_ES=Hola digitalMeetingId=" + digitalMeeting.getDigitalMeetingId());

		Question question = QuestionLocalServiceUtil.getQuestionsByDigitalMeetingId(digitalMeeting.getDigitalMeetingId(), portal.groupId, -1, -1, null).get(0);

		// A blank answer text is rejected with empty-answer.
		Assert.assertEquals("errors: empty-answer", run("admin action saveAnswer text= questionId=" + question.getQuestionId()));

		// Not approved: no mail to the asker

		run("admin action saveAnswer text=Hoy text_es_ES=Hoy questionId=" + question.getQuestionId());
		// The question is still unapproved, so saving the answer sends no mail.
		Assert.assertEquals(new ArrayList<>(), mails());

		Answer answer = AnswerLocalServiceUtil.getAnswersByQuestionId(question.getQuestionId(), portal.groupId, -1, -1, null).get(0);

		// This toggle approves the question before the answer is edited.
		run("admin action approveRejectQuestion questionId=" + question.getQuestionId());
		// Passing answerId edits the stored answer; with the question now approved, one mail goes
		// out.
		run("admin action saveAnswer text=Mañana text_es_ES=Mañana answerId=" + answer.getAnswerId() + " questionId=" + question.getQuestionId());

		Assert.assertEquals("Mañana", AnswerLocalServiceUtil.getAnswer(answer.getAnswerId()).getText(Locale.US));
		Assert.assertEquals(1, mails().size());

		String mail = mails().get(0);

		// The mail goes from the meeting's emailSender to the asker's address, names the site by
		// group id in the subject, and carries the meeting title, the asker's name and the answer
		// text in its body.
		Assert.assertTrue(mail, mail.startsWith("mail from: encuentros@asac.as\nto: ana@correo.es\nsubject: Sitio " + portal.groupId + ": su pregunta ha sido respondida\nbody: <h3>Pleno</h3><p>Hola, Ana Gil:</p><p>Su pregunta ha sido respondida:</p><p>Mañana</p>"));

		run("admin action deleteAnswer answerId=" + answer.getAnswerId());
		Assert.assertTrue(AnswerLocalServiceUtil.getAnswersByQuestionId(question.getQuestionId(), portal.groupId, -1, -1, null).isEmpty());
	}

	/**
	 * Formats in the portal's time zone with a US locale, so the expected string does not depend
	 * on the JVM's default zone or language.
	 */
	private static String _format(java.util.Date date) {
		java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

		dateFormat.setTimeZone(portal.timeZone);

		return dateFormat.format(date);
	}

	/**
	 * Checks that every entry points back to the meeting and returns the uuids in list order, such
	 * as [uuid-a, uuid-b].
	 */
	private static String _uuids(DigitalMeeting digitalMeeting) {
		List<String> uuids = new ArrayList<>();

		for (DocumentEntry documentEntry : digitalMeeting.getDocumentEntries()) {
			Assert.assertEquals(digitalMeeting.getDigitalMeetingId(), documentEntry.getDigitalMeetingId());

			uuids.add(documentEntry.getFileEntryUuid());
		}

		return uuids.toString();
	}

}
