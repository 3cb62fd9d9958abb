/*
 * Backs the public form through which users send questions to a digital meeting. sendQuestion
 * validates the submitted question, stores it, then sends a receipt to the user and a notice to
 * the administrators when the meeting's settings allow each one. serveResource answers requests
 * with the resource id "captchaURL" by writing a captcha image straight to the servlet response.
 */
package as.asac.digitalmeetings.web.portlet;

import as.asac.digitalmeetings.model.DigitalMeeting;
import as.asac.digitalmeetings.model.Question;
import as.asac.digitalmeetings.service.DigitalMeetingLocalServiceUtil;
import as.asac.digitalmeetings.service.QuestionLocalServiceUtil;
import as.asac.digitalmeetings.web.util.EmailUtil;
import as.asac.digitalmeetings.web.validator.QuestionValidator;

import com.liferay.captcha.util.CaptchaUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.service.ServiceContextFactory;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.JavaConstants;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.Portlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

/**
 * Registered as a visible, non-instanceable portlet in the "root//Asac//Encuentros Digitales"
 * category, with its JSPs under /html/digital_meetings_form.
 */
@Component(
		immediate = true,
		property = {
			"com.liferay.portlet.display-category=root//Asac//Encuentros Digitales",
			"com.liferay.portlet.header-portlet-css=/css/main.css",
			"com.liferay.portlet.css-class-wrapper=digitalmeetingsform-portlet",
			"com.liferay.portlet.instanceable=false",			
			"javax.portlet.display-name=DigitalMeetingsFormPortlet",
			"javax.portlet.init-param.template-path=/html/digital_meetings_form/",
			"javax.portlet.init-param.view-template=/html/digital_meetings_form/view.jsp",
			"javax.portlet.init-param.config-template=/html/digital_meetings_form/config.jsp",
			"javax.portlet.name=as_asac_digitalmeetings_web_DigitalMeetingsFormPortlet",
			"javax.portlet.resource-bundle=content.Language",
			"javax.portlet.security-role-ref=power-user,user",
			"javax.portlet.version=3.0"			
		},
		service = Portlet.class
		)

public class DigitalMeetingsFormPortlet extends MVCPortlet {

	// Shared logger for the resource id trace and for captcha errors.
	private static Log _log = LogFactoryUtil.getLog(DigitalMeetingsFormPortlet.class);
	
	// On validation errors nothing is stored and no mvcPath is set, so the default view renders
	// again with the session errors.
	public void sendQuestion(ActionRequest actionRequest, ActionResponse actionResponse) throws PortalException, SystemException,
	IOException {
	ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);

	Question questionSendByUser = QuestionValidator.getQuestionSendByUser(actionRequest);

	if (SessionErrors.isEmpty(actionRequest)) {
		ServiceContext serviceContext = ServiceContextFactory.getInstance(Question.class.getName(), actionRequest);

		// The returned, stored question is used from here on, so later steps see its assigned ids.
		Question question = QuestionLocalServiceUtil.addNewQuestion(questionSendByUser, serviceContext);							
		
		// The meeting is fetched by the stored question's meeting id, because its settings decide
		// which emails go out.
		DigitalMeeting dm = DigitalMeetingLocalServiceUtil.fetchDigitalMeeting(question.getDigitalMeetingId());
		
		
		PortletConfig portletConfig = (PortletConfig) actionRequest.getAttribute(JavaConstants.JAVAX_PORTLET_CONFIG);
		ResourceBundle resourceBundle = portletConfig.getResourceBundle(themeDisplay.getLocale());

		// The user gets a receipt only when the meeting collects user data and the question
		// carries an email address.
		if (dm.isRequireUserData() && Validator.isNotNull(question.getEmail())) {			
			EmailUtil.sendQuestionReceipt(question, getPortletConfig(), themeDisplay, resourceBundle);
			
		}
				
		// The admin notice needs the meeting's notification flag plus both a sender and a
		// recipient address.
		if (dm.getSendNotificationAdmin() && Validator.isNotNull(dm.getEmailSender()) && Validator.isNotNull(dm.getEmailAddresse())) {
			EmailUtil.sendQuestionReceiptAdmin(question, getPortletConfig(), themeDisplay, resourceBundle);	
		}
		
		String redirect = ParamUtil.getString(actionRequest, "redirect");
		if (Validator.isNotNull(redirect)) {
			actionResponse.sendRedirect(redirect);
		}
	
	}
	}	
	
	@Override
	public void serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse) throws IOException, PortletException {
		String resourceId = resourceRequest.getResourceID();
		_log.debug("resourceId: " + resourceId);
		// The image is written to the underlying servlet response; any failure is logged and the
		// response is left as it is.
		if (resourceId.equals("captchaURL")) {
			try {
				CaptchaUtil.serveImage(PortalUtil.getHttpServletRequest(resourceRequest),PortalUtil.getHttpServletResponse(resourceResponse));
			} catch (Exception e) {
				_log.error(e);
			}			
		}		
	}

	// Serves the captcha image with the same body as the "captchaURL" branch of serveResource,
	// logging any exception instead of throwing it.
	public void serveCaptcha(ResourceRequest resourceRequest, ResourceResponse resourceResponse) {
		try {
			CaptchaUtil.serveImage(PortalUtil.getHttpServletRequest(resourceRequest),PortalUtil.getHttpServletResponse(resourceResponse));
		} catch (Exception e) {
			_log.error(e);
		}
		
	}	
}
