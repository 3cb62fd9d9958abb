/*
 * Builds a digital meeting from a portlet action request's form parameters and flags input errors
 * along the way. The meeting starts as a blank entity, or as the stored meeting when the request
 * carries an id, and is then overwritten with dates, localized texts, flags, email fields and
 * document entries. Begin and end dates come from 12-hour day, month, year, hour and minute
 * fields. Validation problems are only recorded in SessionErrors, so callers get a populated
 * meeting either way and must check SessionErrors before saving it.
 */
package as.asac.digitalmeetings.web.validator;

import as.asac.digitalmeetings.model.DigitalMeeting;
import as.asac.digitalmeetings.model.DocumentEntry;
import as.asac.digitalmeetings.service.DigitalMeetingLocalServiceUtil;
import as.asac.digitalmeetings.service.DocumentEntryLocalServiceUtil;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.CalendarFactoryUtil;
import com.liferay.portal.kernel.util.LocalizationUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.portlet.ActionRequest;

public class DigitalMeetingValidator {

	
	private static Log _log = LogFactoryUtil.getLog(DigitalMeetingValidator.class);
	public static DigitalMeeting getDigitalMeeting(ActionRequest actionRequest) throws PortalException, SystemException{
		
		// A blank meeting with id 0 serves new meetings and is swapped for the stored one below
		// when an id is posted.
		DigitalMeeting newDigitalMeeting = DigitalMeetingLocalServiceUtil.createDigitalMeeting(0);
		
        // Both calendars use the theme display's time zone and locale, so the form's fields are
        // read as the user's local time.
        ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);

        int startDateDay = ParamUtil.getInteger(actionRequest, "startDateDay");
        int startDateMonth = ParamUtil.getInteger(actionRequest, "startDateMonth");
        int startDateYear = ParamUtil.getInteger(actionRequest, "startDateYear");
 
        int startDateHour = ParamUtil.getInteger(actionRequest, "startDateHour");
        int startDateMinute = ParamUtil.getInteger(actionRequest, "startDateMinute");
        int startampm = ParamUtil.getInteger(actionRequest, "startampm");
 
        // 12-hour input: PM adds 12 hours
        if (startampm == Calendar.PM) {
            // With startampm equal to Calendar.PM, an hour of 3 becomes 15; any other value leaves
            // the hour unchanged.
            startDateHour += 12;
        }

        Calendar calendarBeginDate = CalendarFactoryUtil.getCalendar(themeDisplay.getTimeZone(), themeDisplay.getLocale());
 
        // Calendar.set takes zero-based months, so startDateMonth must be posted zero-based (0 is
        // January); seconds are forced to 0.
        calendarBeginDate.set(startDateYear, startDateMonth, startDateDay, startDateHour, startDateMinute, 0);
        
        int endDateDay = ParamUtil.getInteger(actionRequest, "endDateDay");
        int endDateMonth = ParamUtil.getInteger(actionRequest, "endDateMonth");
        int endDateYear = ParamUtil.getInteger(actionRequest, "endDateYear");
 
        int endDateHour = ParamUtil.getInteger(actionRequest, "endDateHour");
        int endDateMinute = ParamUtil.getInteger(actionRequest, "endDateMinute");
        int endampm = ParamUtil.getInteger(actionRequest, "endampm");
 
        // Same 12-hour conversion as for the begin date.
        if (endampm == Calendar.PM) {
            endDateHour += 12;
        }

        Calendar calendarEndDate = CalendarFactoryUtil.getCalendar(themeDisplay.getTimeZone(), themeDisplay.getLocale());
 
        calendarEndDate.set(endDateYear, endDateMonth, endDateDay, endDateHour, endDateMinute, 0);
        
        // ParamUtil yields 0 when the parameter is absent, which marks a new meeting.
        long digitalMeetingId = ParamUtil.getLong(actionRequest, "digitalMeetingId");

		if(Validator.isNotNull(digitalMeetingId)){
			newDigitalMeeting=DigitalMeetingLocalServiceUtil.getDigitalMeeting(digitalMeetingId);	
		}
		String image = ParamUtil.getString(actionRequest, "image");
		Map<Locale,String> titleMap = LocalizationUtil.getLocalizationMap(actionRequest, "title");
		Map<Locale,String> descriptionMap = LocalizationUtil.getLocalizationMap(actionRequest, "description");
		Map<Locale,String> goodbyeMap = LocalizationUtil.getLocalizationMap(actionRequest, "goodbye");
		
		boolean visible = ParamUtil.getBoolean(actionRequest, "visible");
		boolean requireUserData = ParamUtil.getBoolean(actionRequest, "requireUserData");
		boolean showUserData = ParamUtil.getBoolean(actionRequest, "showUserData");
		boolean sendNotificationAdmin=  ParamUtil.getBoolean(actionRequest, "sendNotificationAdmin",false);
		
		String emailSender = ParamUtil.getString(actionRequest, "emailSender","");
		String emailAddresse =ParamUtil.getString(actionRequest, "emailAddresse","");

		String  positionIndexesParam = ParamUtil.getString(actionRequest, "rowIndexes");
		// rowIndexes is a comma-separated list, so "1,3" gives [1, 3]; pieces that do not parse
		// become 0.
		int[] positionIndexes = StringUtil.split(positionIndexesParam, 0);
		
		List<DocumentEntry>documentEntries = new ArrayList<DocumentEntry>();
	
		// Logs every request parameter at debug level and has no effect on the result.
		Enumeration ParameterNames = actionRequest.getParameterNames();

		while (ParameterNames.hasMoreElements()) {

		  String paramName  = (String)ParameterNames.nextElement();
			  _log.debug(paramName +" -> "+actionRequest.getParameter(paramName));
		}	

		for (int positionIndex : positionIndexes) {
					
			// Index 3 reads parameter "document3"; rows whose value is blank are skipped and add
			// no entry.
			String documentUuid = ParamUtil.getString(actionRequest, "document"+positionIndex);
			if (Validator.isNotNull(documentUuid)){
				
				_log.debug("documentUuid recuperado de document"+positionIndex+" :"+documentUuid);
				
				// Entries are built in memory with id 0 and are not stored here; for a new meeting
				// they carry meeting id 0.
				DocumentEntry documentEntry=DocumentEntryLocalServiceUtil.createDocumentEntry(0);
				documentEntry.setFileEntryUuid(documentUuid);
				documentEntry.setDigitalMeetingId(digitalMeetingId);
				documentEntries.add(documentEntry);

			}
		}
		
		newDigitalMeeting.setBeginDate(calendarBeginDate.getTime());
		newDigitalMeeting.setEndDate(calendarEndDate.getTime());
		// For a new meeting this keeps the id at 0.
		newDigitalMeeting.setDigitalMeetingId(digitalMeetingId);
		newDigitalMeeting.setDescriptionMap(descriptionMap);
		newDigitalMeeting.setImage(image);
		newDigitalMeeting.setTitleMap(titleMap);
		newDigitalMeeting.setVisible(visible);
		newDigitalMeeting.setGoodbyeMap(goodbyeMap);
		newDigitalMeeting.setRequireUserData(requireUserData);
		newDigitalMeeting.setShowUserData(showUserData);
		newDigitalMeeting.setDocumentEntries(documentEntries);
		newDigitalMeeting.setSendNotificationAdmin(sendNotificationAdmin);
		newDigitalMeeting.setEmailSender(emailSender);
		newDigitalMeeting.setEmailAddresse(emailAddresse);
		// Checks the plain "title" parameter, not the localized map built above.
		if(Validator.isNull(ParamUtil.getString(actionRequest, "title"))){
			SessionErrors.add(actionRequest, "empty-title");
		}
		// Only a begin strictly after the end is flagged; equal times pass.
		if(calendarBeginDate.getTime().after(calendarEndDate.getTime())){
			SessionErrors.add(actionRequest, "dates-wrong");
		}
		
		return newDigitalMeeting;
	}
}
