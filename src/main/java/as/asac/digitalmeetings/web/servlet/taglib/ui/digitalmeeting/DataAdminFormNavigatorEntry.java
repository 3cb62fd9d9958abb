/*
 * Contributes a "data" tab to the digital meeting admin form navigator, registered as an OSGi form
 * navigator entry at order 100. Its navigator id and "general" category key match
 * DigitalMeetingAdminFormNavigatorCategory, so the tab is grouped under that category. The tab
 * renders data.jsp, resolved in the servlet context injected through setServletContext.
 */
package as.asac.digitalmeetings.web.servlet.taglib.ui.digitalmeeting;

import as.asac.digitalmeetings.model.DigitalMeeting;

import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.servlet.taglib.ui.BaseJSPFormNavigatorEntry;
import com.liferay.portal.kernel.servlet.taglib.ui.FormNavigatorEntry;

import java.util.Locale;

import javax.servlet.ServletContext;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(
	property = "form.navigator.entry.order:Integer=100",
	service = FormNavigatorEntry.class
)
public class DataAdminFormNavigatorEntry extends BaseJSPFormNavigatorEntry<DigitalMeeting> 
{
	/**
	 * Must equal the id in DigitalMeetingAdminFormNavigatorCategory, or this entry lands in a
	 * different navigator.
	 */
	public String getFormNavigatorId() {
		return "digitalmeeting.admin.form";
	}

	/**
	 * Relative to the injected servlet context, so the JSP must exist inside that web bundle.
	 */
	protected String getJspPath() 
	{
		return "/html/digital_meetings/digital_meeting/sections/data.jsp";
	}
	
	@Override
	public String getCategoryKey() {
		// Links this entry to the category whose getKey returns "general".
		return "general";
	}

	@Override
	public String getKey() {
		return "data";
	}
	
	@Override
	public String getLabel(Locale locale) {
		return LanguageUtil.get(locale, "data");
	}
	
	@Override
	public boolean isVisible(User user, DigitalMeeting formModelBean) {
		return true;
	}

	/**
	 * The target filter picks this web bundle's servlet context, and unbind "-" declares no unbind
	 * method.
	 */
	@Override
	@Reference(
		target = "(osgi.web.symbolicname=as.asac.digitalmeetings.web)",
		unbind = "-"
	)
	public void setServletContext(ServletContext servletContext) {
		super.setServletContext(servletContext);
	}

	private static final Log _log = LogFactoryUtil.getLog(DataAdminFormNavigatorEntry.class);
}
