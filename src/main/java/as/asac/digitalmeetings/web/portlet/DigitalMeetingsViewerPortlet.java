/*
 * Serves the viewer's AJAX polling call. For the "getMoreQuestions" resource request it loads
 * every approved question of the requested digital meeting in the current scope group, plus the
 * answers to each one, and prints them as one JSON object. serveResource dispatches on the
 * resource ID and turns portal or system failures into HTTP 500. ajaxGetMoreQuestions reads the
 * request parameters and the theme display, builds the JSON and writes it straight to the response
 * writer.
 */
package as.asac.digitalmeetings.web.portlet;

import as.asac.digitalmeetings.model.Answer;
import as.asac.digitalmeetings.model.DigitalMeeting;
import as.asac.digitalmeetings.model.Question;
import as.asac.digitalmeetings.service.AnswerLocalServiceUtil;
import as.asac.digitalmeetings.service.DigitalMeetingLocalServiceUtil;
import as.asac.digitalmeetings.service.QuestionLocalServiceUtil;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.PortletPreferencesFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.CalendarFactoryUtil;
import com.liferay.portal.kernel.util.DateFormatFactoryUtil;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.PortletPreferences;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;

/**
 * Portlet implementation class DigitalMeetingsViewerPortlet
 */
@Component(immediate = true, property = {
		"com.liferay.portlet.display-category=root//Asac//Encuentros Digitales",
		"com.liferay.portlet.header-portlet-css=/css/main.css",
		"com.liferay.portlet.css-class-wrapper=digitalmeetingsviewer-portlet",
		"com.liferay.portlet.instanceable=false",
		"javax.portlet.display-name=DigitalMeetingsViewerPortlet",
		"javax.portlet.init-param.template-path=/html/digital_meetings_viewer/",
		"javax.portlet.init-param.view-template=/html/digital_meetings_viewer/view.jsp", /** Default Template View */
		"javax.portlet.init-param.config-template=/html/digital_meetings_viewer/config.jsp",
		"javax.portlet.name=as_asac_digitalmeetings_web_DigitalMeetingsViewerPortlet", 
		"javax.portlet.resource-bundle=content.Language",
		"javax.portlet.security-role-ref=power-user,user",
		"javax.portlet.version=3.0" }, 
		service = Portlet.class)

public class DigitalMeetingsViewerPortlet extends MVCPortlet 
{
	private static Log _log = LogFactoryUtil.getLog(DigitalMeetingsViewerPortlet.class);

	public long constId = 0;

	// Resource IDs are matched ignoring case. Any other ID leaves the response empty, because the
	// superclass handler is not called.
	@Override
	public void serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse) throws IOException, PortletException
	{
		String resourceId = resourceRequest.getResourceID();

		if (resourceId.equalsIgnoreCase("getMoreQuestions")) 
		{ 
			try 
			{
				ajaxGetMoreQuestions(resourceRequest, resourceResponse);
			} 
			catch (PortalException e) 
			{
				// Both exception branches log, print the stack trace and return 500 with no body
				// of their own; anything the helper already wrote stays in the response.
				_log.error(e);
				e.printStackTrace();
				resourceResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			} 
			catch (SystemException e) 
			{
				_log.error(e);
				e.printStackTrace();
				resourceResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}

	// Output shape is
	// {"questions":[{questionId,text,name?,surname?,moddate}],"answers":[{text,questionId}]}.
	// Answers form one flat array across all questions, so a consumer has to group them by
	// questionId.
	private void ajaxGetMoreQuestions(ResourceRequest request, ResourceResponse response) throws PortletException, IOException, PortalException, SystemException 
	{
		PortletPreferences preferences = request.getPreferences();
		ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
		Locale locale = themeDisplay.getLocale();
		TimeZone timeZone = themeDisplay.getTimeZone();

		// Modification dates print in the viewer's locale and time zone with this pattern, so hour
		// 14 and minute 7 on day 5 of month 3 come out as 05/03/yyyy 14:07.
		DateFormat df = DateFormatFactoryUtil.getSimpleDateFormat("dd/MM/yyyy HH:mm", locale, timeZone);
		Date dateNow = ParamUtil.getDate(request, "dateNow", null);
		Calendar cal = CalendarFactoryUtil.getCalendar();
		cal.setTime(dateNow);

		Integer seconds = ParamUtil.getInteger(request, "seconds");
		String portletResource = ParamUtil.getString(request, "portletResource");
		// When called from the configuration view, portletResource names the configured portlet,
		// and that portlet's stored setup replaces the request's own preferences.
		if(Validator.isNotNull(portletResource)) {
			preferences = PortletPreferencesFactoryUtil.getPortletSetup(request, portletResource);
		}
		String ids = preferences.getValue("selectedDigitalMeetingId", "");
		// The meeting to show comes from this request parameter, not from the preferences; a
		// missing parameter yields 0.
		long digitalMeetingId = ParamUtil.getLong(request, "digitalMeetingId");

		// Questions and answers are both filtered to the current scope group, so the same meeting
		// ID requested from another site returns nothing.
		long groupId = themeDisplay.getScopeGroupId();

		response.setContentType("text/html");
		
		PrintWriter writer = response.getWriter();
		JSONObject jsonQuestions = JSONFactoryUtil.createJSONObject();
		JSONArray jsonQuestionsEntries = JSONFactoryUtil.createJSONArray();
		JSONArray jsonAnswersEntries = JSONFactoryUtil.createJSONArray();
		List<Question> allQuestions = new ArrayList<Question>();

		DigitalMeeting digitalMeeting = DigitalMeetingLocalServiceUtil.fetchDigitalMeeting(digitalMeetingId);

				// Passing -1, -1 as start and end asks for the whole result set without paging. On
				// a SystemException the status becomes 500 but execution goes on with the empty
				// list, so nothing is printed.
				try 
				{
					allQuestions = QuestionLocalServiceUtil.getQuestionsApproved(digitalMeetingId, groupId, -1, -1);
				} catch (SystemException e) {
					_log.error(e);
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
			_log.debug("Printing just the questions modified on the last 30 seconds");
			// With no approved questions nothing is written at all, and the client gets an empty
			// body rather than an empty JSON object.
			if( allQuestions.size() > 0 )
			{
				for(Question ques : allQuestions)
				{
					JSONObject jsonQuestion = JSONFactoryUtil.createJSONObject();
					// One answer lookup runs per question, so the number of service calls grows
					// with the question count.
					List<Answer> allAnswers = AnswerLocalServiceUtil.getAnswersByQuestionId(ques.getQuestionId(), groupId, -1, -1, null);
					_log.debug("question: "+ques.getName());
					for(Answer ans : allAnswers)
					{
						_log.debug("answer: "+ans.getText(locale));
						JSONObject jsonAnswer = JSONFactoryUtil.createJSONObject();
						jsonAnswer.put("text",ans.getText(locale));
						jsonAnswer.put("questionId", ans.getQuestionId());
						jsonAnswersEntries.put(jsonAnswer);
					}
					jsonQuestion.put("questionId", ques.getQuestionId());
					// Question text and author names are HTML-escaped, so angle brackets,
					// ampersands and quotes arrive as entities inside the JSON strings.
					jsonQuestion.put("text",HtmlUtil.escape(ques.getText(locale)));
					// Author names are included only when the meeting both collects user data and
					// is set to show it; otherwise the name and surname keys are absent.
					if(digitalMeeting.isRequireUserData() && digitalMeeting.isShowUserData()) {
						jsonQuestion.put("name",HtmlUtil.escape(ques.getName()));
						jsonQuestion.put("surname",HtmlUtil.escape(ques.getSurname()));
					}
					jsonQuestion.put("moddate", df.format(ques.getModifiedDate()));
					jsonQuestionsEntries.put(jsonQuestion);
				}
				
				jsonQuestions.put("questions", jsonQuestionsEntries);
				jsonQuestions.put("answers", jsonAnswersEntries);
				// The JSON object is written through its string form in a single print.
				writer.print(jsonQuestions);
			}
	}
}
