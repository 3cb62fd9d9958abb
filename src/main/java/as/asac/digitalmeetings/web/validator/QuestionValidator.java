/*
 * Two ways of turning action-request parameters into a Question entity. One copies every editable
 * field, including approval, onto a loaded or new question. The other handles a question sent by a
 * visitor: it checks the meeting's date window, the required contact fields, the text and the
 * captcha, then stores plain-text values. Each check only records a session error key, so both
 * methods still return the filled question whatever fails.
 */
package as.asac.digitalmeetings.web.validator;

import as.asac.digitalmeetings.model.DigitalMeeting;
import as.asac.digitalmeetings.model.Question;
import as.asac.digitalmeetings.service.DigitalMeetingLocalServiceUtil;
import as.asac.digitalmeetings.service.QuestionLocalServiceUtil;

import com.liferay.captcha.util.CaptchaUtil;
import com.liferay.portal.kernel.captcha.CaptchaException;
import com.liferay.portal.kernel.captcha.CaptchaTextException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.HtmlParserUtil;
import com.liferay.portal.kernel.util.LocalizationUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.portlet.ActionRequest;

public class QuestionValidator {
	
	
	private static Log _log = LogFactoryUtil.getLog(QuestionValidator.class);

	public static Question getQuestion(ActionRequest actionRequest) throws PortalException, SystemException{
		
		Question question = QuestionLocalServiceUtil.createQuestion(0);
		
		long questionId = ParamUtil.getLong(actionRequest,"questionId");
		
		String name = ParamUtil.getString(actionRequest,"name");
		String surname = ParamUtil.getString(actionRequest,"surname");
		String email = ParamUtil.getString(actionRequest,"email");
		Map<Locale,String> textMap= LocalizationUtil.getLocalizationMap(actionRequest, "text");
		boolean approved= ParamUtil.getBoolean(actionRequest,"approved");
		long digitalMeetingId= ParamUtil.getLong(actionRequest,"digitalMeetingId");
		
		// A nonzero questionId loads the stored question, so an edit keeps any field this method
		// does not set; questionId 0 keeps the fresh entity.
		if(Validator.isNotNull(questionId)){
			question = QuestionLocalServiceUtil.getQuestion(questionId);
		}
		
		question.setQuestionId(questionId);
		question.setName(name);
		question.setSurname(surname);
		question.setEmail(email);
		question.setTextMap(textMap);
		question.setApproved(approved);
		question.setDigitalMeetingId(digitalMeetingId);
		
		// Tests the plain text parameter rather than the localized map that was stored.
		if(Validator.isNull(ParamUtil.getString(actionRequest, "text"))){
			SessionErrors.add(actionRequest, "empty-question");
		}
		
		return question;
	
	}
	
	/**
	 * Always builds a new question with id 0 and takes no approval flag from the request.
	 */
	public static Question getQuestionSendByUser(ActionRequest actionRequest) throws SystemException{

		Question question = QuestionLocalServiceUtil.createQuestion(0);
	
		// Needs the theme display that the portal places on the request; its locale is the only
		// language the text is stored under.
		ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);

        Locale locale = themeDisplay.getLocale();

		String text = ParamUtil.getString(actionRequest, "question-send");
		
		long digitalMeetingId= ParamUtil.getLong(actionRequest,"digitalMeetingId");
		DigitalMeeting digitalMeeting =DigitalMeetingLocalServiceUtil.fetchDigitalMeeting(digitalMeetingId);
		Date now = new Date();
		// Short-circuits on a missing meeting before its dates are read. A meeting that ended
		// yesterday makes now.after true and raises the date error, while a time exactly equal to
		// either boundary still counts as inside the window.
		if(Validator.isNull(digitalMeeting)||now.before(digitalMeeting.getBeginDate())||now.after(digitalMeeting.getEndDate())){
			SessionErrors.add(actionRequest, "dates-question-error");
		}
		
		String name = ParamUtil.getString(actionRequest, "name");
		String surname = ParamUtil.getString(actionRequest, "surname");
		String email = ParamUtil.getString(actionRequest, "email");

		// Contact fields are checked only when the meeting demands user data; each must then be
		// non-blank and at most 75 characters, so a 76-character name raises error-name.
		if(Validator.isNotNull(digitalMeeting) && digitalMeeting.getRequireUserData()){
			
			if(Validator.isNull(name)){
				SessionErrors.add(actionRequest, "error-name");
			}
			if(name.length()>75){
				SessionErrors.add(actionRequest, "error-name");
			}
			if(Validator.isNull(surname)){
				SessionErrors.add(actionRequest, "error-surname");
			}
			if(surname.length()>75){
				SessionErrors.add(actionRequest, "error-surname");
			}
			if(Validator.isNull(email)){
				SessionErrors.add(actionRequest, "error-email");
			}
			if(email.length()>75){
				SessionErrors.add(actionRequest, "error-email");
			}
			
		}
		
		if(Validator.isNull(text)){
			SessionErrors.add(actionRequest, "error-text");
		}
		
		// Both captcha failures record the same error key.
		try {
			CaptchaUtil.check(actionRequest);
		} catch (CaptchaTextException cte) {
			SessionErrors.add(actionRequest, "error-captcha");
		} catch (CaptchaException e) {
			SessionErrors.add(actionRequest, "error-captcha");

		}


		// extractText strips markup, so <b>Hi</b> is stored as Hi; the values are set even when
		// errors were recorded above.
		question.setText(HtmlParserUtil.extractText(text), locale);
		question.setDigitalMeetingId(digitalMeetingId);
		question.setName(HtmlParserUtil.extractText(name));
		question.setSurname(HtmlParserUtil.extractText(surname));
		question.setEmail(HtmlParserUtil.extractText(email));

		return question;
	}
	}
