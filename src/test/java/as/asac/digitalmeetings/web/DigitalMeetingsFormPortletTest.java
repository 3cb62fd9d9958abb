/*
 * Drives the form portlet through run() command lines: the captcha image resource, and the
 * sendQuestion action, which stores a question only after the captcha, field and meeting-date
 * checks pass. Each question test stores a meeting with saveDigitalMeeting and posts with a
 * captcha text fetched by captchaText(). It then reads the stored questions through
 * QuestionLocalServiceUtil and the captured mail through mails(), both limited to the site in
 * portal.groupId.
 */
package as.asac.digitalmeetings.web;

import as.asac.digitalmeetings.model.DigitalMeeting;
import as.asac.digitalmeetings.model.Question;
import as.asac.digitalmeetings.service.QuestionLocalServiceUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.junit.Assert;
import org.junit.Test;

public class DigitalMeetingsFormPortletTest extends StandInTestCase {

	@Test
	public void testCaptcha() throws Exception {
		String result = run("form resource captchaURL");

		Assert.assertTrue(result, result.startsWith("file: ") && result.endsWith(".png"));
		// substring(6) drops the six-character "file: " prefix; a non-empty file shows the PNG was
		// really written.
		Assert.assertTrue(new File(result.substring(6)).length() > 0);
	}

	@Test
	public void testSendQuestion() throws Exception {
		// requireUserData makes name, surname and email mandatory, as testSendQuestionErrors
		// shows; emailAddresse is split at the comma into two recipients.
		DigitalMeeting digitalMeeting = saveDigitalMeeting(OPEN + " requireUserData=true sendNotificationAdmin=true emailSender=encuentros@asac.as emailAddresse=a@asac.as,b@asac.as");

		// The quotes keep the spaced question in one parameter; its <b> tags are expected to be
		// stripped from the stored text.
		String result = run("form action sendQuestion name=Ana surname=Gil email=ana@correo.es \"question-send=¿<b>Cuándo</b> empieza?\" redirect=/ok captchaText=" + captchaText() + " digitalMeetingId=" + digitalMeeting.getDigitalMeetingId());

		Assert.assertEquals("ok\nredirect: /ok", result);

		// The -1, -1 pair asks for every row, and null asks for no ordering.
		List<Question> questions = QuestionLocalServiceUtil.getQuestionsByDigitalMeetingId(digitalMeeting.getDigitalMeetingId(), portal.groupId, -1, -1, null);

		Assert.assertEquals(1, questions.size());

		Question question = questions.get(0);

		// A question sent from the form is stored unapproved.
		Assert.assertEquals("Ana Gil ana@correo.es ¿Cuándo empieza? false", question.getName() + " " + question.getSurname() + " " + question.getEmail() + " " + question.getText(Locale.US) + " " + question.isApproved());

		// The receipt to the asker, then the notice to each of the meeting's addresses

		Assert.assertEquals(3, mails().size());
		Assert.assertTrue(mails().get(0).startsWith("mail from: encuentros@asac.as\nto: ana@correo.es\nsubject: Sitio " + portal.groupId + ": hemos recibido su pregunta"));
		// The notice opens with the meeting title set by saveDigitalMeeting, then the asker's name
		// and the tag-free question.
		Assert.assertTrue(mails().get(1).startsWith("mail from: encuentros@asac.as\nto: a@asac.as\nsubject: Sitio " + portal.groupId + ": nueva pregunta en el encuentro digital\nbody: <h3>Pleno</h3><p>Ana Gil ha enviado una pregunta nueva:</p><p>¿Cuándo empieza?</p>"));
		Assert.assertTrue(mails().get(2).contains("\nto: b@asac.as\n"));
	}

	@Test
	public void testSendQuestionWithoutMails() throws Exception {
		// Without requireUserData and sendNotificationAdmin, no name or email is needed and no
		// mail goes out, even though a sender and an address are set.
		DigitalMeeting digitalMeeting = saveDigitalMeeting(OPEN + " emailSender=encuentros@asac.as emailAddresse=a@asac.as");

		run("form action sendQuestion question-send=Hola captchaText=" + captchaText() + " digitalMeetingId=" + digitalMeeting.getDigitalMeetingId());

		Assert.assertEquals(1, QuestionLocalServiceUtil.getQuestionsByDigitalMeetingId(digitalMeeting.getDigitalMeetingId(), portal.groupId, -1, -1, null).size());
		Assert.assertTrue(mails().isEmpty());
	}

	@Test
	public void testSendQuestionErrors() throws Exception {
		long digitalMeetingId = saveDigitalMeeting(OPEN + " requireUserData=true").getDigitalMeetingId();
		// A string of 76 characters, long enough to fail the length checks on name, surname and
		// email.
		String longText = new String(new char[76]).replace('\0', 'a');

		Assert.assertEquals("errors: error-captcha", run("form action sendQuestion name=Ana surname=Gil email=ana@correo.es question-send=Hola captchaText=wrong digitalMeetingId=" + digitalMeetingId));
		// With every field missing, each field check fails but the captcha passes.
		Assert.assertEquals("errors: error-email error-name error-surname error-text", run("form action sendQuestion captchaText=" + captchaText() + " digitalMeetingId=" + digitalMeetingId));
		Assert.assertEquals("errors: error-email error-name error-surname", run("form action sendQuestion name=" + longText + " surname=" + longText + " email=" + longText + " question-send=Hola captchaText=" + captchaText() + " digitalMeetingId=" + digitalMeetingId));

		// One meeting's window lies wholly ahead and the other's wholly past; the id -1 names no
		// meeting at all, yet all three give the same date error.
		long notOpenYetId = saveDigitalMeeting("startDateYear=2098 endDateYear=2099").getDigitalMeetingId();
		long closedId = saveDigitalMeeting("startDateYear=2020 endDateYear=2021").getDigitalMeetingId();

		for (long id : new long[] {notOpenYetId, closedId, -1}) {
			Assert.assertEquals("errors: dates-question-error", run("form action sendQuestion question-send=Hola captchaText=" + captchaText() + " digitalMeetingId=" + id));
		}

		Assert.assertTrue(QuestionLocalServiceUtil.getQuestionsByDigitalMeetingId(digitalMeetingId, portal.groupId, -1, -1, null).isEmpty());
		Assert.assertTrue(mails().isEmpty());
	}

}
