/*
 * Checks the viewer portlet's getMoreQuestions resource, which returns JSON holding a meeting's
 * approved questions and their answers. _addQuestions builds each fixture through the admin
 * portlet. It saves one approved and one pending question and gives each one answer, so the result
 * shows both how the resource filters and which user fields it exposes.
 */
package as.asac.digitalmeetings.web;

import as.asac.digitalmeetings.model.DigitalMeeting;
import as.asac.digitalmeetings.model.Question;
import as.asac.digitalmeetings.service.QuestionLocalServiceUtil;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;

import org.junit.Assert;
import org.junit.Test;

public class DigitalMeetingsViewerPortletTest extends StandInTestCase {

	@Test
	public void testGetMoreQuestions() throws Exception {
		long digitalMeetingId = _addQuestions(" requireUserData=true showUserData=true");

		JSONObject jsonObject = JSONFactoryUtil.createJSONObject(_getMoreQuestions(digitalMeetingId));

		// Only the approved question of the two comes back.
		Assert.assertEquals(1, jsonObject.getJSONArray("questions").length());

		JSONObject question = jsonObject.getJSONArray("questions").getJSONObject(0);

		// The text comes back HTML-escaped. Name and surname are present because requireUserData
		// and showUserData are both on.
		Assert.assertEquals("Aprobada &lt;1&gt; Ana Gil", question.getString("text") + " " + question.getString("name") + " " + question.getString("surname"));
		// Two digits, two digits and a four-digit year, then hours and minutes.
		Assert.assertTrue(question.getString("moddate").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
		// The pending question's answer is left out as well. The answers array holds only the
		// answer of the returned question, whose id appears as a string.
		Assert.assertEquals("[{\"questionId\":\"" + question.getLong("questionId") + "\",\"text\":\"Sí\"}]", jsonObject.getJSONArray("answers").toString());
	}

	@Test
	public void testGetMoreQuestionsHidesUserData() throws Exception {
		// Each flag is tried alone, and with either one missing the name and surname keys are
		// absent.
		for (String parameters : new String[] {" requireUserData=true", " showUserData=true"}) {
			JSONObject jsonObject = JSONFactoryUtil.createJSONObject(_getMoreQuestions(_addQuestions(parameters)));

			JSONObject question = jsonObject.getJSONArray("questions").getJSONObject(0);

			Assert.assertFalse(question.has("name") || question.has("surname"));
		}
	}

	@Test
	public void testGetMoreQuestionsNoneApproved() throws Exception {
		long digitalMeetingId = saveDigitalMeeting(OPEN).getDigitalMeetingId();

		run("admin action saveQuestion name=Ana text=Pendiente text_es_ES=Pendiente digitalMeetingId=" + digitalMeetingId);

		// With no approved question, the resource writes an empty body rather than JSON with empty
		// arrays.
		Assert.assertEquals("", _getMoreQuestions(digitalMeetingId));
	}

	private static long _addQuestions(String parameters) throws Exception {
		DigitalMeeting digitalMeeting = saveDigitalMeeting(OPEN + parameters);

		run("admin action saveQuestion name=Ana surname=Gil \"text=Aprobada <1>\" \"text_es_ES=Aprobada <1>\" approved=true digitalMeetingId=" + digitalMeeting.getDigitalMeetingId());
		run("admin action saveQuestion name=Eva surname=Sol text=Pendiente text_es_ES=Pendiente digitalMeetingId=" + digitalMeeting.getDigitalMeetingId());

		// Every stored question of the meeting, approved or pending, gets one answer.
		for (Question question : QuestionLocalServiceUtil.getQuestionsByDigitalMeetingId(digitalMeeting.getDigitalMeetingId(), portal.groupId, -1, -1, null)) {
			run("admin action saveAnswer text=Sí text_es_ES=Sí questionId=" + question.getQuestionId());
		}

		return digitalMeeting.getDigitalMeetingId();
	}

	private static String _getMoreQuestions(long digitalMeetingId) throws Exception {
		return run("viewer resource getMoreQuestions dateNow=2026-12-10 seconds=30 digitalMeetingId=" + digitalMeetingId);
	}

}
