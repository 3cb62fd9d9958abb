/*
 * Builds the paged, sorted list of questions for one digital meeting on the admin "questions" tab.
 * getSearchContainer reads the sort and meeting parameters from the HTTP request, puts them on a
 * render URL so paging links keep the same meeting and tab, and passes the container to
 * _populateResults. That method reads the same parameters again, fetches one page of questions in
 * the requested order plus the full list to count them, and stores both on the container.
 */
package as.asac.digitalmeetings.web.context;

import as.asac.digitalmeetings.model.Question;
import as.asac.digitalmeetings.service.QuestionLocalServiceUtil;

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

public class QuestionDisplayContext {

    private static final Log _log = LogFactoryUtil.getLog(QuestionDisplayContext.class);

    private final HttpServletRequest _httpServletRequest;
    private final LiferayPortletRequest _liferayPortletRequest;
    private final LiferayPortletResponse _liferayPortletResponse;
    private final PortalPreferences _portalPreferences;

    /**
     * The underlying HTTP request is resolved once here because every parameter and the theme
     * display below are read from it.
     */
    public QuestionDisplayContext(LiferayPortletRequest liferayPortletRequest, LiferayPortletResponse liferayPortletResponse) {
        _liferayPortletRequest = liferayPortletRequest;
        _liferayPortletResponse = liferayPortletResponse;
        _portalPreferences = PortletPreferencesFactoryUtil.getPortalPreferences(liferayPortletRequest);
        _httpServletRequest = _liferayPortletRequest.getHttpServletRequest();

    }

    /**
     * Fetching current search container options
     */
    public SearchContainer<Question> getSearchContainer() throws PortletException, PortalException {

        // This URL becomes the container's iterator URL, so each parameter set on it is kept by
        // the paging and ordering links.
        PortletURL portletURL = _liferayPortletResponse.createRenderURL();

        // When a parameter is absent the list is ordered by createDate, descending, and
        // digitalMeetingId reads as 0; the same defaults are repeated in _populateResults and
        // QuestionToolbarDisplayContext and must stay identical.
        String entriesNavigation = ParamUtil.getString(_httpServletRequest, "entriesNavigation");
        String orderByCol = ParamUtil.getString(_httpServletRequest, "orderByCol", "createDate");
        String orderByType = ParamUtil.getString(_httpServletRequest, "orderByType", "desc");
        long digitalMeetingId = ParamUtil.getLong(_httpServletRequest, "digitalMeetingId");


        portletURL.setParameter("entriesNavigation", entriesNavigation);
        portletURL.setParameter("tab", "questions");
        portletURL.setParameter("digitalMeetingId", String.valueOf(digitalMeetingId));

        // The "no-entries-were-found" language key is the message shown when the result list is
        // empty.
        SearchContainer<Question> entriesSearchContainer = new SearchContainer<>(
                _liferayPortletRequest, PortletURLUtil.clone(portletURL, _liferayPortletResponse),
                null, "no-entries-were-found");

        entriesSearchContainer.setOrderByCol(orderByCol);
        entriesSearchContainer.setOrderByType(orderByType);

        // The order set above only describes the container; _populateResults takes the actual
        // order from the request again.
        _populateResults(entriesSearchContainer);

        return entriesSearchContainer;
    }

    /**
     * Needs the theme display request attribute, whose scope group id limits the questions to the
     * current site.
     */
    private void _populateResults(SearchContainer<Question> searchContainer) throws PortalException {

        ThemeDisplay themeDisplay = (ThemeDisplay) _httpServletRequest.getAttribute(WebKeys.THEME_DISPLAY);

        String orderByCol = ParamUtil.getString(_httpServletRequest, "orderByCol", "createDate");
        String orderByType = ParamUtil.getString(_httpServletRequest, "orderByType", "desc");
        long digitalMeetingId = ParamUtil.getLong(_httpServletRequest, "digitalMeetingId");

        ServiceContextFactory.getInstance(Question.class.getName(), _httpServletRequest);

        // Sorting is ascending only when orderByType is exactly "asc"; any other value, such as
        // "ASC", sorts descending.
        OrderByComparator orderByComparator = OrderByComparatorFactoryUtil.create("digitalmeetings_Question", orderByCol, orderByType.equals("asc"));

        // Fetches only this page's rows, e.g. start 20 and end 40 for the second page of 20.
        List<Question> entriesResults = QuestionLocalServiceUtil.getQuestionsByDigitalMeetingId(
                digitalMeetingId, themeDisplay.getScopeGroupId(), searchContainer.getStart(), searchContainer.getEnd(), orderByComparator);

        // Start and end of -1 fetch every question of the meeting without ordering; the list size
        // is the total behind the pagination bar.
        int total = QuestionLocalServiceUtil.getQuestionsByDigitalMeetingId(
                digitalMeetingId, themeDisplay.getScopeGroupId(), -1, -1, null).size();

        // The supplier ignores the start and end it receives and returns the page already fetched
        // above.
        BaseModelSearchResult<Question> baseModelSearchResult =
                BaseModelSearchResult.createWithStartAndEnd(
                        (startAndEnd) -> entriesResults,
                        total, searchContainer.getStart(), searchContainer.getEnd());
        searchContainer.setResultsAndTotal(baseModelSearchResult);
    }
}
