/*
 * Declares the "general" category of the digital meeting admin form navigator, at order 30.
 * Entries with the same navigator id and category key are grouped under it, labelled by the
 * translated "digital-meeting" key.
 */
package as.asac.digitalmeetings.web.servlet.taglib.ui.digitalmeeting;

import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.servlet.taglib.ui.FormNavigatorCategory;

import java.util.Locale;

import org.osgi.service.component.annotations.Component;

@Component(
	property = "form.navigator.category.order:Integer=30",
	service = FormNavigatorCategory.class
)
public class DigitalMeetingAdminFormNavigatorCategory implements FormNavigatorCategory
{
	public String getFormNavigatorId() {
		return "digitalmeeting.admin.form";
	}

	public String getKey() {
		return "general";
	}

	public String getLabel(Locale locale) {
		return LanguageUtil.get(locale, "digital-meeting");
	}
}
