package as.asac.digitalmeetings.web.portlet.action;

import as.asac.digitalmeetings.web.constants.DigitalMeetingsPortletKeys;

import com.liferay.portal.kernel.portlet.ConfigurationAction;
import com.liferay.portal.kernel.portlet.DefaultConfigurationAction;

import org.osgi.service.component.annotations.Component;

/**
 * Shows the config-template of the form and viewer portlets and saves its preferences.
 */
@Component(
	property = {
		"javax.portlet.name=" + DigitalMeetingsPortletKeys.DigitalMeetingsForm,
		"javax.portlet.name=" + DigitalMeetingsPortletKeys.DigitalMeetingsViewerPortlet
	},
	service = ConfigurationAction.class
)
public class DigitalMeetingsConfigurationAction
	extends DefaultConfigurationAction {
}
