/*
 * Supplies the Clay management toolbar over the questions list: an add button, an order-by menu
 * and a sort-direction toggle. Sorting links copy the current URL, reset paging to the first page
 * and then set orderByCol or flip orderByType, which QuestionDisplayContext reads on the next
 * render. The defaults here must match those in QuestionDisplayContext, or the toolbar would mark
 * a different order than the list uses.
 */
package as.asac.digitalmeetings.web.context;

import com.liferay.frontend.taglib.clay.servlet.taglib.display.context.SearchContainerManagementToolbarDisplayContext;
import com.liferay.frontend.taglib.clay.servlet.taglib.util.CreationMenu;
import com.liferay.frontend.taglib.clay.servlet.taglib.util.CreationMenuBuilder;
import com.liferay.frontend.taglib.clay.servlet.taglib.util.DropdownItem;
import com.liferay.frontend.taglib.clay.servlet.taglib.util.DropdownItemList;
import com.liferay.portal.kernel.dao.search.SearchContainer;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletResponse;
import com.liferay.portal.kernel.portlet.PortletURLUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.List;
import java.util.Objects;

import javax.portlet.PortletURL;
import javax.portlet.RenderURL;
import javax.servlet.http.HttpServletRequest;

public class QuestionToolbarDisplayContext
        extends SearchContainerManagementToolbarDisplayContext {
    /**
     * Used only to log a failed copy of the current URL in _getCurrentSortingURL.
     */
    private static Log _log =LogFactoryUtil.getLog(QuestionToolbarDisplayContext.class);

    public QuestionToolbarDisplayContext(
            HttpServletRequest httpServletRequest,
            LiferayPortletRequest liferayPortletRequest,
            LiferayPortletResponse liferayPortletResponse,
            SearchContainer<?> searchContainer) {

        super(httpServletRequest, liferayPortletRequest, liferayPortletResponse,
                searchContainer);
    }

    /**
     * Links to the edit page for a new question, with backURL returning the user to the current
     * page. The meeting id comes from a portlet request attribute, not a request parameter, so the
     * code rendering the toolbar must set that attribute.
     */
    public String getAddButtonURL() {

        ThemeDisplay themeDisplay = (ThemeDisplay) httpServletRequest.getAttribute(WebKeys.THEME_DISPLAY);

        PortletURL addEntryURL = liferayPortletResponse.createRenderURL();
        addEntryURL.setParameter("jspPage", "/html/digital_meetings_admin/question/edit.jsp");
        addEntryURL.setParameter("tab", "questions");
        addEntryURL.setParameter("backURL",themeDisplay.getURLCurrent());
        addEntryURL.setParameter("digitalMeetingId",String.valueOf( liferayPortletRequest.getAttribute("digitalMeetingId")));
        return addEntryURL.toString();
    }

    /**
     * Gives the toolbar one creation entry, labeled by the "add-entry" language key, that opens
     * getAddButtonURL.
     */
    public CreationMenu getCreationMenu() {
        return CreationMenuBuilder.addDropdownItem(
                dropdownItem -> {
                    dropdownItem.setHref(getAddButtonURL());
                    dropdownItem.setLabel(
                            LanguageUtil.get(httpServletRequest, "add-entry"));
                }
        ).build();
    }

    /**
     * A single group, labeled by the "order-by" key, holding the column choices from
     * _getOrderByDropdownItems.
     */
    public List<DropdownItem> getFilterDropdownItems() {
        return new DropdownItemList() {{
            addGroup(dropdownGroupItem -> {
                dropdownGroupItem.setDropdownItems(_getOrderByDropdownItems());
                dropdownGroupItem.setLabel(
                        LanguageUtil.get(httpServletRequest, "order-by"));
            });
        }};
    }

    public String getOrderByCol() {
        return ParamUtil.getString(httpServletRequest, "orderByCol", "createDate");
    }

    public String getOrderByType() {
        return ParamUtil.getString(httpServletRequest, "orderByType", "desc");
    }

    /**
     * Links to the opposite direction: "asc" gives "desc", and any other value, including the
     * default "desc", gives "asc".
     */
    public String getSortingURL() {
        PortletURL sortingURL = _getCurrentSortingURL();

        sortingURL.setParameter(
                "orderByType", Objects.equals(getOrderByType(), "asc") ? "desc" : "asc");

        return sortingURL.toString();
    }
    /**
     * Offers two columns, questionId and createDate; an item is active when it equals the current
     * orderByCol, so with no parameter the date item is active.
     */
    private List<DropdownItem> _getOrderByDropdownItems() {
        return new DropdownItemList() {{
            add(dropdownItem -> {
                dropdownItem.setActive("questionId".equals(getOrderByCol()));
                // Each item takes its own copy of the sorting URL, so setting orderByCol here does
                // not change the other item's link.
                dropdownItem.setHref(_getCurrentSortingURL(), "orderByCol", "questionId");
                dropdownItem.setLabel(LanguageUtil.get(httpServletRequest, "id"));
            });

            add(dropdownItem -> {
                dropdownItem.setActive("createDate".equals(getOrderByCol()));
                dropdownItem.setHref(_getCurrentSortingURL(), "orderByCol", "createDate");
                dropdownItem.setLabel(LanguageUtil.get(httpServletRequest, "date"));
            });
        }};
    }

    /**
     * Copies the current URL with its parameters and sets cur to 0, so a new order starts from the
     * first page, e.g. from page 3 back to page 1.
     */
    private PortletURL _getCurrentSortingURL() {
        try {
            PortletURL sortingURL = PortletURLUtil.clone(currentURLObj, liferayPortletResponse);

            sortingURL.setParameter("cur", "0");

            return sortingURL;
        } catch (Exception exception) {
            if (_log.isWarnEnabled()) {
                _log.warn(exception, exception);
            }

            RenderURL sortingURL = liferayPortletResponse.createRenderURL();

            sortingURL.setParameter("cur", "0");

            return sortingURL;
        }
    }
}
