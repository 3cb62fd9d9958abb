/*
 * Exercises the admin display contexts that build the search containers and toolbars for the
 * meeting, question and answer lists. They are fed render requests that _request makes from
 * name/value pairs. Meetings are filtered by site, questions by meeting and answers by question,
 * and the tests check totals, paging and sort order against the ids they created. _ids turns a
 * container's current page into a printable list of primary keys for comparison. The last test
 * renders the admin portlet and checks that it leaves the file item selector URL on the request.
 */
package as.asac.digitalmeetings.web;

import as.asac.digitalmeetings.model.Answer;
import as.asac.digitalmeetings.model.DigitalMeeting;
import as.asac.digitalmeetings.model.Question;
import as.asac.digitalmeetings.web.context.AnswerDisplayContext;
import as.asac.digitalmeetings.web.context.AnswerToolbarDisplayContext;
import as.asac.digitalmeetings.web.context.DigitalMeetingsDisplayContext;
import as.asac.digitalmeetings.web.context.DigitalMeetingsToolbarDisplayContext;
import as.asac.digitalmeetings.web.context.QuestionDisplayContext;
import as.asac.digitalmeetings.web.context.QuestionToolbarDisplayContext;

import com.liferay.portal.kernel.dao.search.SearchContainer;
import com.liferay.portal.kernel.model.BaseModel;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletResponse;

import java.util.ArrayList;
import java.util.List;

import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.junit.Assert;
import org.junit.Test;

public class DisplayContextsTest extends StandInTestCase {

	@Test
	public void testDigitalMeetings() throws Exception {
		long otherGroupId = portal.groupId;

		// This meeting belongs to the first site. The second setUp() moves portal.groupId to a new
		// id, so this meeting must not be counted below.
		saveDigitalMeeting(OPEN);

		setUp();

		long[] ids = new long[3];

		for (int i = 0; i < 3; i++) {
			ids[i] = saveDigitalMeeting(OPEN).getDigitalMeetingId();
		}

		// With delta=2 each page holds two rows. Sorted by id descending, the first page holds the
		// last two meetings saved.
		LiferayPortletRequest request = _request("orderByCol", "digitalMeetingId", "orderByType", "desc", "delta", "2");
		LiferayPortletResponse response = (LiferayPortletResponse)portal.newResponse("admin");

		SearchContainer<DigitalMeeting> searchContainer = new DigitalMeetingsDisplayContext(request, response).getSearchContainer();

		// The total counts all three meetings of the current site, not only the page shown and not
		// the earlier site's meeting.
		Assert.assertEquals(3, searchContainer.getTotal());
		Assert.assertEquals("[" + ids[2] + ", " + ids[1] + "]", _ids(searchContainer));

		// In ascending order, page cur=2 of size 2 holds only the third of three rows, which is
		// again the newest id.
		searchContainer = new DigitalMeetingsDisplayContext(_request("orderByCol", "digitalMeetingId", "orderByType", "asc", "delta", "2", "cur", "2"), response).getSearchContainer();

		Assert.assertEquals("[" + ids[2] + "]", _ids(searchContainer));
		// Confirms that the second setUp() switched sites, which the total of 3 depends on.
		Assert.assertNotEquals(otherGroupId, portal.groupId);

		// The request still asks for descending order while the container is ascending; the test
		// expects the sorting URL to carry asc.
		DigitalMeetingsToolbarDisplayContext toolbar = new DigitalMeetingsToolbarDisplayContext(request.getHttpServletRequest(), request, response, searchContainer);

		Assert.assertTrue(toolbar.getCreationMenu().toString(), toolbar.getCreationMenu().toString().contains("mvcPath=/html/digital_meetings_admin/digital_meeting/edit.jsp"));
		Assert.assertTrue(toolbar.getSortingURL().contains("orderByType=asc"));
	}

	@Test
	public void testQuestionsAndAnswers() throws Exception {
		long digitalMeetingId = saveDigitalMeeting(OPEN).getDigitalMeetingId();
		long otherDigitalMeetingId = saveDigitalMeeting(OPEN).getDigitalMeetingId();

		// Two questions go to the first meeting and one to the other, so a total of 2 shows the
		// filter by digitalMeetingId.
		for (long id : new long[] {digitalMeetingId, digitalMeetingId, otherDigitalMeetingId}) {
			run("admin action saveQuestion text=Hola text_es_ES=Hola digitalMeetingId=" + id);
		}

		LiferayPortletRequest request = _request("digitalMeetingId", String.valueOf(digitalMeetingId), "orderByCol", "questionId", "orderByType", "desc");
		LiferayPortletResponse response = (LiferayPortletResponse)portal.newResponse("admin");

		SearchContainer<Question> questions = new QuestionDisplayContext(request, response).getSearchContainer();

		Assert.assertEquals(2, questions.getTotal());

		// In descending order by id, the second result is the older question.
		long questionId = questions.getResults().get(1).getQuestionId();

		Assert.assertTrue(questionId < questions.getResults().get(0).getQuestionId());

		// The attribute is set before the toolbar is built, and its add button URL is expected to
		// carry this meeting id.
		request.setAttribute("digitalMeetingId", digitalMeetingId);

		Assert.assertTrue(new QuestionToolbarDisplayContext(request.getHttpServletRequest(), request, response, questions).getAddButtonURL().contains("digitalMeetingId=" + digitalMeetingId));

		// The older question gets two answers and the newer one a single answer, so the count of 2
		// below shows the filter by questionId.
		for (long id : new long[] {questionId, questionId, questions.getResults().get(0).getQuestionId()}) {
			run("admin action saveAnswer text=Sí text_es_ES=Sí questionId=" + id);
		}

		request = _request("questionId", String.valueOf(questionId), "orderByCol", "answerId", "orderByType", "asc");

		SearchContainer<Answer> answers = new AnswerDisplayContext(request, response).getSearchContainer();

		Assert.assertEquals(2, answers.getTotal());
		// Ascending by answerId puts the first saved answer first.
		Assert.assertTrue(answers.getResults().get(0).getAnswerId() < answers.getResults().get(1).getAnswerId());

		request.setAttribute("questionId", questionId);

		Assert.assertTrue(new AnswerToolbarDisplayContext(request.getHttpServletRequest(), request, response, answers).getAddButtonURL().contains("questionId=" + questionId));
	}

	@Test
	public void testRenderHandsTheFileItemSelectorURL() throws Exception {
		// A request with no parameters is enough to render the admin portlet.
		RenderRequest renderRequest = (RenderRequest)_request();

		portal.portlets.get("admin").render(renderRequest, (RenderResponse)portal.newResponse("admin"));

		Assert.assertNotNull(renderRequest.getAttribute("fileItemSelectorURL"));
	}

	/**
	 * Collects getPrimaryKeyObj() for each result in page order. List.toString gives the "[a, b]"
	 * form that the assertions build by hand.
	 */
	private static String _ids(SearchContainer<? extends BaseModel<?>> searchContainer) {
		List<Object> ids = new ArrayList<>();

		for (BaseModel<?> baseModel : searchContainer.getResults()) {
			ids.add(baseModel.getPrimaryKeyObj());
		}

		return ids.toString();
	}

	/**
	 * Builds a render-phase request for the admin portlet from name, value, name, value varargs.
	 */
	private static LiferayPortletRequest _request(String... parameters) throws Exception {
		return (LiferayPortletRequest)request("admin", PortletRequest.RENDER_PHASE, parameters);
	}

}
