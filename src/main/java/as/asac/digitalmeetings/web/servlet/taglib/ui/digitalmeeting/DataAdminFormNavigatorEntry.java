package as.asac.digitalmeetings.web.servlet.taglib.ui.digitalmeeting;

import as.asac.digitalmeetings.model.DigitalMeeting;

import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.servlet.taglib.ui.BaseJSPFormNavigatorEntry;

import java.util.Locale;

public abstract class DataAdminFormNavigatorEntry extends BaseJSPFormNavigatorEntry<DigitalMeeting> 
{
	public String getFormNavigatorId() {
		return "digitalmeeting.admin.form";
	}

	protected String getJspPath() 
	{
		return "/html/digital_meetings/digital_meeting/sections/data.jsp";
	}
	
	@Override
	public String getCategoryKey() {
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

	private static final Log _log = LogFactoryUtil.getLog(DataAdminFormNavigatorEntry.class);
}
