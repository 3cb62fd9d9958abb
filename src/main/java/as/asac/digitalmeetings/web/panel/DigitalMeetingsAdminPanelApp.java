/*
 * Registers the meetings admin portlet as a Liferay panel app in the site administration site-apps
 * category at order 100; both the injected portlet and the returned ID rely on the same portlet
 * name.
 */
package as.asac.digitalmeetings.web.panel;

import com.liferay.application.list.BasePanelApp;
import com.liferay.application.list.PanelApp;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.model.Portlet;
import com.liferay.portal.kernel.security.permission.PermissionChecker;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(
	immediate = true,
	property = {
		"panel.app.order:Integer=100",
		"panel.category.key=site_administration.site-apps"
	},
	service = PanelApp.class
)
public class DigitalMeetingsAdminPanelApp extends BasePanelApp {

	// The binding filters on javax.portlet.name, so this string must match getPortletId; unbind
	// "-" means no unbind method is used.
	@Reference(
		target = "(javax.portlet.name=" +  "as_asac_digitalmeetings_web_DigitalMeetingsAdminPortlet" + ")",
		unbind = "-"
	)
	private Portlet _portlet;

	@Override
	public String getPortletId() {
		return "as_asac_digitalmeetings_web_DigitalMeetingsAdminPortlet";
	}

	@Override
	public Portlet getPortlet() {
		return _portlet;
	}

	@Override
	public boolean isShow(
			PermissionChecker permissionChecker, Group group)
		throws PortalException {

		// Visibility is left entirely to the base panel app's permission check.
		return super.isShow(permissionChecker, group);
	}

}
