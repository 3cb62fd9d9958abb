/*
 * Builds the management toolbar for the digital meeting list, with an order-by dropdown over
 * digitalMeetingId and createDate and a sort-direction toggle. Each sorting link comes from a
 * clone of the current URL, so its parameters carry over, and the page resets to the first one.
 * orderByCol and orderByType are read from the HTTP request, defaulting to createDate and desc.
 * The add button points at the meeting edit page, and the info panel uses a fixed id.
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
import com.liferay.portal.kernel.util.ParamUtil;

import java.util.List;
import java.util.Objects;

import javax.portlet.PortletURL;
import javax.servlet.http.HttpServletRequest;

public class DigitalMeetingsToolbarDisplayContext
	extends SearchContainerManagementToolbarDisplayContext {

	private static Log _log = LogFactoryUtil.getLog(DigitalMeetingsToolbarDisplayContext.class);

	public DigitalMeetingsToolbarDisplayContext(
		HttpServletRequest httpServletRequest,
		LiferayPortletRequest liferayPortletRequest,
		LiferayPortletResponse liferayPortletResponse,
		SearchContainer<?> searchContainer) {

		super(
			httpServletRequest, liferayPortletRequest, liferayPortletResponse,
			searchContainer);
	}


	/**
	 * Single add-entry item; setHref takes name/value pairs after the base render URL, here
	 * mvcPath for the edit page and backURL set to the current URL so the form can return.
	 */
	public CreationMenu getCreationMenu() {
		return CreationMenuBuilder.addDropdownItem(
				dropdownItem -> {
					dropdownItem.setHref(
							liferayPortletResponse.createRenderURL(), "mvcPath",
							"/html/digital_meetings_admin/digital_meeting/edit.jsp",
							"backURL", currentURLObj.toString());
					dropdownItem.setLabel(
							LanguageUtil.get(httpServletRequest, "add-entry"));
				}
		).build();
	}

	public List<DropdownItem> getFilterDropdownItems() {

		return new DropdownItemList() {
			{
				addGroup(
					dropdownGroupItem -> {
						dropdownGroupItem.setDropdownItems(
							_getOrderByDropdownItems());
						dropdownGroupItem.setLabel(
							LanguageUtil.get(
								httpServletRequest, "order-by"));
					}
				);

			}
		};

	}

	/**
	 * Defaults to createDate when orderByCol is absent, which makes the date item active and
	 * matches the column the sorting links assume.
	 */
	public String getOrderByCol() {
		return ParamUtil.getString(httpServletRequest, "orderByCol", "createDate");
	}

	public String getOrderByType() {
		return ParamUtil.getString(httpServletRequest, "orderByType", "desc");
	}

	/**
	 * Flips the direction: asc yields desc, and desc (the default) or any other value yields asc.
	 * For example, a first visit with no orderByType gets an ascending link.
	 */
	public String getSortingURL() {
		PortletURL sortingURL = _getCurrentSortingURL();

		sortingURL.setParameter(
			"orderByType", Objects.equals(getOrderByType(), "asc") ? "desc" : "asc");


		return sortingURL.toString();
	}

	/**
	 * Fixed identifier for the toolbar's info panel; any element it refers to must use the same
	 * string.
	 */
	public String getInfoPanelId() {
		return "infoPanelId";
	}

	/**
	 * Both items reuse a clone of the current URL and replace only orderByCol, keeping the chosen
	 * direction. Each is marked active when its column equals getOrderByCol.
	 */
	private List<DropdownItem> _getOrderByDropdownItems() {
		return new DropdownItemList() {
			{
				add(
					dropdownItem -> {
						dropdownItem.setActive("digitalMeetingId".equals(getOrderByCol()));
						dropdownItem.setHref(
							_getCurrentSortingURL(), "orderByCol",
							"digitalMeetingId");
						dropdownItem.setLabel(
							LanguageUtil.get(
								httpServletRequest, "id"));
					}
				);
				add(
					dropdownItem -> {
						dropdownItem.setActive("createDate".equals(getOrderByCol()));
						dropdownItem.setHref(
							_getCurrentSortingURL(), "orderByCol",
							"createDate");
						dropdownItem.setLabel(
							LanguageUtil.get(
								httpServletRequest, "date"));
					}
				);
			}
		};
	}

	/**
	 * Clones the current URL so filters and sort settings survive, and sets cur to 0 so re-sorting
	 * starts from the first page.
	 */
	private PortletURL _getCurrentSortingURL() {
		PortletURL sortingURL;

		try {
			sortingURL = PortletURLUtil.clone(currentURLObj, liferayPortletResponse);

			sortingURL.setParameter("cur", "0");
		} catch (Exception exception) {
			if (_log.isWarnEnabled()) {
				_log.warn(exception, exception);
			}

			// On a failed clone, logs a warning and builds a bare render URL that loses the
			// current parameters but still starts at page 0.
			sortingURL = liferayPortletResponse.createRenderURL();

			sortingURL.setParameter("cur", "0");
		}

		return sortingURL;
	}

}
