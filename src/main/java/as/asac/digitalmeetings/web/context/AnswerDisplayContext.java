/*
 * Builds a paged, sorted Liferay SearchContainer of Answer rows for one question in the current
 * site scope, with every input read from request parameters. The constructor keeps the portlet
 * request and response and takes the HTTP request out of the portlet request. getSearchContainer
 * then builds a render URL that carries the tab, navigation value and ids, so paging and sorting
 * links come back to the same list. _populateResults queries the local service twice: once for the
 * current page with a comparator, and once unbounded to count the rows. Sorting defaults to
 * createDate descending.
 */
package as.asac.digitalmeetings.web.context;

import as.asac.digitalmeetings.model.Answer;
import as.asac.digitalmeetings.service.AnswerLocalServiceUtil;

import com.liferay.portal.kernel.dao.search.SearchContainer;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletResponse;
import com.liferay.portal.kernel.portlet.PortalPreferences;
import com.liferay.portal.kernel.portlet.PortletPreferencesFactoryUtil;
import com.liferay.portal.kernel.portlet.PortletURLUtil;
import com.liferay.portal.kernel.search.BaseModelSearchResult;
import com.liferay.portal.kernel.service.ServiceContextFactory;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.OrderByComparator;
import com.liferay.portal.kernel.util.OrderByComparatorFactoryUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.List;

import javax.portlet.PortletException;
import javax.portlet.PortletURL;
import javax.servlet.http.HttpServletRequest;

public class AnswerDisplayContext {

	private static final Log _log = LogFactoryUtil.getLog(AnswerDisplayContext.class);


	public AnswerDisplayContext(
		LiferayPortletRequest liferayPortletRequest,
		LiferayPortletResponse liferayPortletResponse) {

		_liferayPortletRequest = liferayPortletRequest;
		_liferayPortletResponse = liferayPortletResponse;

		_portalPreferences = PortletPreferencesFactoryUtil.getPortalPreferences(
			liferayPortletRequest);

		// Every parameter read and the theme display lookup go through this HTTP request.
		_httpServletRequest = _liferayPortletRequest.getHttpServletRequest();
	}

	public SearchContainer<Answer> getSearchContainer()
	throws PortletException, PortalException {

		PortletURL portletURL = _liferayPortletResponse.createRenderURL();


		String entriesNavigation = ParamUtil.getString(_httpServletRequest, "entriesNavigation");
		String orderByCol = ParamUtil.getString(_httpServletRequest, "orderByCol", "createDate");
		String orderByType = ParamUtil.getString(_httpServletRequest, "orderByType", "desc");

		// A missing id reads as 0; both ids are written back into the URL so the list keeps its
		// meeting and question across page and sort links.
		long digitalMeetingId = ParamUtil.getLong(_httpServletRequest, "digitalMeetingId");
		long questionId = ParamUtil.getLong(_httpServletRequest, "questionId");

		portletURL.setParameter("entriesNavigation", entriesNavigation);
		portletURL.setParameter("tab", "answers");
		portletURL.setParameter("digitalMeetingId", String.valueOf(digitalMeetingId));
		portletURL.setParameter("questionId", String.valueOf(questionId));

		// The container gets its own clone of the URL, no display terms, and the message key shown
		// when there are no rows.
		SearchContainer<Answer> entriesSearchContainer = new SearchContainer<>(
			_liferayPortletRequest, PortletURLUtil.clone(portletURL, _liferayPortletResponse), null,
			"no-entries-were-found"
		);

		// Setting the sort on the container lets sortable headers show the current order;
		// _populateResults rereads the same parameters itself rather than taking them from the
		// container.
		entriesSearchContainer.setOrderByCol(orderByCol);
		entriesSearchContainer.setOrderByType(orderByType);

		_populateResults(entriesSearchContainer);

		return entriesSearchContainer;
	}

	private void _populateResults(SearchContainer<Answer> searchContainer)
	throws PortalException {

		ThemeDisplay themeDisplay =
			(ThemeDisplay)_httpServletRequest.getAttribute
				(WebKeys.THEME_DISPLAY);

		List <Answer> entriesResults;

		String orderByCol = ParamUtil.getString(_httpServletRequest, "orderByCol", "createDate");
		String orderByType = ParamUtil.getString(_httpServletRequest, "orderByType", "desc");
		long questionId = ParamUtil.getLong(_httpServletRequest, "questionId");

		ServiceContextFactory.getInstance(
			Answer.class.getName(), _httpServletRequest);



		// The comparator targets the digitalmeetings_Answer table and sorts ascending only when
		// orderByType is exactly "asc", so "ASC" or "desc" both sort descending.
		OrderByComparator orderByComparator =
			OrderByComparatorFactoryUtil.create(
				"digitalmeetings_Answer",
				orderByCol, orderByType.equals("asc")
			);

		// The page bounds come from the container, e.g. page 2 with a delta of 20 gives start 20
		// and end 40.
		entriesResults = AnswerLocalServiceUtil.getAnswersByQuestionId(
				questionId,
				themeDisplay.getScopeGroupId(),
				searchContainer.getStart(), searchContainer.getEnd(), orderByComparator);

		// Passing -1, -1 and no comparator asks for every answer of the question; the list size
		// becomes the total that drives the paginator.
		int total = AnswerLocalServiceUtil.getAnswersByQuestionId(
				questionId,themeDisplay.getScopeGroupId(),
				-1, -1, null).size();

		// The lambda ignores its bounds and returns the page already fetched above.
		BaseModelSearchResult<Answer> baseModelSearchResult =
			BaseModelSearchResult.createWithStartAndEnd(
				startAndEnd -> entriesResults,
				total, searchContainer.getStart(), searchContainer.getEnd());

		searchContainer.setResultsAndTotal(baseModelSearchResult);
	}

	private final HttpServletRequest _httpServletRequest;
	private final LiferayPortletRequest _liferayPortletRequest;
	private final LiferayPortletResponse _liferayPortletResponse;
	private final PortalPreferences _portalPreferences;

}
