/*
 * Builds a paged, sorted Liferay SearchContainer of DigitalMeeting rows for the current site
 * scope, following the same path as the answer list. The constructor keeps the portlet request and
 * response and the HTTP request behind them. getSearchContainer builds a render URL for the
 * digitalmeetings tab and applies the requested sort, defaulting to createDate descending.
 * _populateResults then fetches one page with a comparator, fetches all rows to count them, and
 * sets both on the container.
 */
package as.asac.digitalmeetings.web.context;

import as.asac.digitalmeetings.model.DigitalMeeting;
import as.asac.digitalmeetings.service.DigitalMeetingLocalServiceUtil;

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

public class DigitalMeetingsDisplayContext {

	private static final Log _log = LogFactoryUtil.getLog(DigitalMeetingsDisplayContext.class);


	public DigitalMeetingsDisplayContext(
			LiferayPortletRequest liferayPortletRequest,
			LiferayPortletResponse liferayPortletResponse) {

		_liferayPortletRequest = liferayPortletRequest;
		_liferayPortletResponse = liferayPortletResponse;

		_portalPreferences = PortletPreferencesFactoryUtil.getPortalPreferences(
			liferayPortletRequest);

		// Parameters and the theme display are read from this HTTP request, not from the portlet
		// request.
		_httpServletRequest = _liferayPortletRequest.getHttpServletRequest();
	}

	public SearchContainer<DigitalMeeting> getSearchContainer()
	throws PortletException, PortalException {

		PortletURL portletURL = _liferayPortletResponse.createRenderURL();


		String entriesNavigation = ParamUtil.getString(_httpServletRequest, "entriesNavigation");
		// Keeping the navigation value and tab in the URL makes paging and sort links return to
		// this same list.
		portletURL.setParameter("entriesNavigation", entriesNavigation);
		portletURL.setParameter("tab", "digitalmeetings");

		SearchContainer<DigitalMeeting> entriesSearchContainer = new SearchContainer<>(
			_liferayPortletRequest, PortletURLUtil.clone(portletURL, _liferayPortletResponse), null,
			"no-entries-were-found"
		);

		// The sort goes onto the container for the column headers; _populateResults reads the same
		// parameters again on its own.
		String orderByCol = ParamUtil.getString(_httpServletRequest, "orderByCol", "createDate");
		entriesSearchContainer.setOrderByCol(orderByCol);

		String orderByType = ParamUtil.getString(_httpServletRequest, "orderByType", "desc");
		entriesSearchContainer.setOrderByType(orderByType);

		_populateResults(entriesSearchContainer);

		return entriesSearchContainer;
	}

	private void _populateResults(
			SearchContainer<DigitalMeeting> searchContainer)
	throws PortalException {

		ThemeDisplay themeDisplay =
			(ThemeDisplay)_httpServletRequest.getAttribute
				(WebKeys.THEME_DISPLAY);

		List<DigitalMeeting> entriesResults;

		String orderByCol = ParamUtil.getString(_httpServletRequest, "orderByCol", "createDate");
		String orderByType = ParamUtil.getString(_httpServletRequest, "orderByType", "desc");

		ServiceContextFactory.getInstance(
			DigitalMeeting.class.getName(), _httpServletRequest);



		// The comparator targets the digitalmeetings_DigitalMeeting table and sorts ascending only
		// for an exact "asc" value, and descending for anything else.
		OrderByComparator orderByComparator =
			OrderByComparatorFactoryUtil.create(
				"digitalmeetings_DigitalMeeting",
				orderByCol, orderByType.equals("asc")
			);

		// Results are limited to the scope group of the current page; start and end come from the
		// container's current page and delta.
		entriesResults =
				DigitalMeetingLocalServiceUtil.getDigitalMeeting(
						themeDisplay.getScopeGroupId(),
						searchContainer.getStart(), searchContainer.getEnd(),
						orderByComparator);

		// With -1, -1 and a null comparator every meeting in the group is loaded, and the size of
		// that list is the total shown by the paginator.
		int total = DigitalMeetingLocalServiceUtil.getDigitalMeeting(
					themeDisplay.getScopeGroupId(), -1, -1, null).size();

		// The lambda hands back the page already fetched, whatever bounds it is given.
		BaseModelSearchResult<DigitalMeeting> baseModelSearchResult =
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
