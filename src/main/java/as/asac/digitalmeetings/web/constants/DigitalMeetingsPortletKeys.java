/*
 * Holds the fixed portlet name strings for the admin, viewer and form portlets, plus the panel
 * category value "site-apps".
 */
package as.asac.digitalmeetings.web.constants;

public class DigitalMeetingsPortletKeys {

	public static final String DigitalMeetingsAdmin = "as_asac_digitalmeetings_web_DigitalMeetingsAdminPortlet";

	public static final String DigitalMeetingsViewerPortlet = "as_asac_digitalmeetings_web_DigitalMeetingsViewerPortlet";

	public static final String DigitalMeetingsForm = "as_asac_digitalmeetings_web_DigitalMeetingsFormPortlet";


	public static final String PANEL_CATEGORY = "site-apps";

}
