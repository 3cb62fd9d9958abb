/*
 * Backs the administration screens for digital meetings, their questions and their answers. Each
 * save action asks a validator to build the model from the request and record problems in
 * SessionErrors; when none were recorded it adds the record if its id is 0 or updates it
 * otherwise, then follows the optional redirect, and when some were recorded it re-renders the
 * matching edit JSP with the submitted values. Delete actions look a record up by id and log
 * failures instead of throwing. render adds a document library item selector URL for the JSPs, and
 * serveResource returns a JSON description of a file entry found by uuid in the current site.
 */
package as.asac.digitalmeetings.web.portlet;

import as.asac.digitalmeetings.model.Answer;
import as.asac.digitalmeetings.model.DigitalMeeting;
import as.asac.digitalmeetings.model.DocumentEntry;
import as.asac.digitalmeetings.model.Question;
import as.asac.digitalmeetings.service.AnswerLocalServiceUtil;
import as.asac.digitalmeetings.service.DigitalMeetingLocalServiceUtil;
import as.asac.digitalmeetings.service.DocumentEntryLocalServiceUtil;
import as.asac.digitalmeetings.service.QuestionLocalServiceUtil;
import as.asac.digitalmeetings.web.util.EmailUtil;
import as.asac.digitalmeetings.web.validator.AnswerValidator;
import as.asac.digitalmeetings.web.validator.DigitalMeetingValidator;
import as.asac.digitalmeetings.web.validator.QuestionValidator;

import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.item.selector.ItemSelector;
import com.liferay.item.selector.ItemSelectorCriterion;
import com.liferay.item.selector.ItemSelectorReturnType;
import com.liferay.item.selector.criteria.FileEntryItemSelectorReturnType;
import com.liferay.item.selector.criteria.file.criterion.FileItemSelectorCriterion;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.RequestBackedPortletURLFactory;
import com.liferay.portal.kernel.portlet.RequestBackedPortletURLFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.service.ServiceContextFactory;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.JavaConstants;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.Portlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.servlet.http.HttpServletRequest;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

/**
 * Registers the class as an OSGi portlet service in the hidden display category, not instanceable,
 * with preferences owned by the group, and with its view and config JSPs under
 * /html/digital_meetings_admin.
 */
@Component(
		immediate = true,
		property = {
			"com.liferay.portlet.add-default-resource=true",
			"com.liferay.portlet.display-category=category.hidden",
			"com.liferay.portlet.instanceable=false",
			"com.liferay.portlet.preferences-owned-by-group=true",
			"com.liferay.portlet.preferences-unique-per-layout=false",
			"com.liferay.portlet.render-weight=50",
			"com.liferay.portlet.use-default-template=true",
			"com.liferay.portlet.header-portlet-css=/css/main.css",
			"com.liferay.portlet.css-class-wrapper=digitalmeetings-portlet",
			"javax.portlet.display-name=Encuentros Digitales",
			"javax.portlet.init-param.template-path=/",
			"javax.portlet.init-param.view-template=/html/digital_meetings_admin/view.jsp",
			"javax.portlet.init-param.config-template=/html/digital_meetings_admin/config.jsp",
			"javax.portlet.name=as_asac_digitalmeetings_web_DigitalMeetingsAdminPortlet",
			"javax.portlet.resource-bundle=content.Language",
			"javax.portlet.security-role-ref=power-user,user",
			"javax.portlet.version=3.0"			
		},
		service = Portlet.class
)

public class DigitalMeetingsAdminPortlet extends MVCPortlet {
	
	// One logger shared by all instances, used for debug traces and for errors that action and
	// resource methods swallow.
	private static Log _log = LogFactoryUtil.getLog(DigitalMeetingsAdminPortlet.class);
	
	// Injected through setItemSelector when the component activates; render dereferences it on
	// every request.
	private ItemSelector _itemSelector;
	
	// Builds the item selector URL fresh on each render, so the view JSPs can always open a file
	// picker.
	@Override
	public void render(RenderRequest renderRequest, RenderResponse renderResponse) throws IOException, PortletException {
		
		HttpServletRequest httpServletRequest = PortalUtil.getHttpServletRequest(renderRequest);
		ThemeDisplay themeDisplay = (ThemeDisplay) httpServletRequest.getAttribute(WebKeys.THEME_DISPLAY);
		
		RequestBackedPortletURLFactory requestBackedPortletURLFactory = RequestBackedPortletURLFactoryUtil.create(
				httpServletRequest);
		
		// The criterion limits the selector to files and asks it to hand back a file entry.
		FileItemSelectorCriterion fileItemSelectorCriterion = new FileItemSelectorCriterion();

		fileItemSelectorCriterion.setDesiredItemSelectorReturnTypes(
				new ItemSelectorReturnType[]{new FileEntryItemSelectorReturnType()});
		
		
		// "itemSelector" is the event name the selector fires when the user picks a file, so the
		// JSP must listen for that same name.
		PortletURL fileItemSelectorURL = _itemSelector.getItemSelectorURL(
				requestBackedPortletURLFactory, "itemSelector",
				new ItemSelectorCriterion[]{fileItemSelectorCriterion});

			// Set before super.render so the JSP dispatched by MVCPortlet can read it as a request
			// attribute.
			renderRequest.setAttribute("fileItemSelectorURL", fileItemSelectorURL);
		
		super.render(renderRequest, renderResponse);
	}
	
	// The meeting row is written first and its document entries afterwards, so the entries can
	// refer to the meeting's id.
	public void saveDigitalMeeting(ActionRequest actionRequest, ActionResponse actionResponse) throws SystemException, PortalException,
			IOException {
		DigitalMeeting newDigitalMeeting = DigitalMeetingValidator.getDigitalMeeting(actionRequest);
		
		// The validator records field errors in SessionErrors, so an empty store here means the
		// submitted meeting passed validation.
		if (SessionErrors.isEmpty(actionRequest)) {
			ServiceContext serviceContext = ServiceContextFactory.getInstance(DigitalMeeting.class.getName(), actionRequest);
			// ParamUtil yields 0 for a missing id, so 0 means the form described a new meeting and
			// any other value an existing one.
			if (Validator.isNull(newDigitalMeeting.getDigitalMeetingId())) {
				DigitalMeetingLocalServiceUtil.addNewDigitalMeeting(newDigitalMeeting, serviceContext);
			}else {
				DigitalMeetingLocalServiceUtil.updateNewDigitalMeeting(newDigitalMeeting, serviceContext);				
			}
			
			// A separate service context is built because document entries are a different model
			// class from the meeting.
			ServiceContext documentEntryserviceContext = ServiceContextFactory.getInstance(DocumentEntry.class.getName(), actionRequest);
			
			/*******************	Primero eliminamos cualquier posible archivo relacionado con el encuentro digital	**********************/
			
				DocumentEntryLocalServiceUtil.deleteByDigitalMeetingId(newDigitalMeeting.getDigitalMeetingId());

			/*******************	Luego insertamos nuevamente todos los documentos existentes *******************************************************************************/
			
			List<DocumentEntry> documentEntries = newDigitalMeeting.getDocumentEntries();
			
			// Each listed entry is stored again after the earlier delete; an empty list leaves the
			// meeting with no documents.
			for (DocumentEntry documentEntry: documentEntries) {
				_log.debug("Añadiendo documentEntry: " + documentEntry);
				DocumentEntryLocalServiceUtil.updateDocumentEntry(documentEntry, documentEntryserviceContext);
			}
			
			
			// With no redirect parameter the response falls through to MVCPortlet's default
			// render.
			String redirect = ParamUtil.getString(actionRequest, "redirect");
			if (Validator.isNotNull(redirect)) {
				actionResponse.sendRedirect(redirect);
			}
		} else {
			// Copying the parameters lets the edit JSP refill the form with what the user typed,
			// next to the session errors.
			PortalUtil.copyRequestParameters(actionRequest, actionResponse);
			actionResponse.setRenderParameter("mvcPath", "/html/digital_meetings_admin/digital_meeting/edit.jsp");
		}
	}
	
	// A missing or 0 id skips the lookup; a lookup or delete failure is only logged, and the
	// redirect is still followed.
	public void deleteDigitalMeeting(ActionRequest actionRequest, ActionResponse actionResponse) throws IOException {
		long digitalMeetingId = ParamUtil.getLong(actionRequest, "digitalMeetingId");
	
		if (Validator.isNotNull(digitalMeetingId)) {
			
			try {
				DigitalMeeting digitalMeetingToDelete = DigitalMeetingLocalServiceUtil.getDigitalMeeting(digitalMeetingId);
				DigitalMeetingLocalServiceUtil.deleteDigitalMeeting(digitalMeetingToDelete);
			} catch (PortalException | SystemException e) {
				_log.error(e);
			}
		}
	
		String redirect = ParamUtil.getString(actionRequest, "redirect");
		if (Validator.isNotNull(redirect)) {
			actionResponse.sendRedirect(redirect);
		}
	}	
	
	// Same validate, add-or-update and redirect flow as saveDigitalMeeting, but for a single
	// question with no child records.
	public void saveQuestion(ActionRequest actionRequest, ActionResponse actionResponse) throws PortalException, SystemException,
			IOException {
		Question newQuestion = QuestionValidator.getQuestion(actionRequest);
	
		if (SessionErrors.isEmpty(actionRequest)) {
			ServiceContext serviceContext = ServiceContextFactory.getInstance(Question.class.getName(), actionRequest);
	
			// An id of 0 from the validator means a new question.
			if (Validator.isNull(newQuestion.getQuestionId())) {
				QuestionLocalServiceUtil.addNewQuestion(newQuestion, serviceContext);
			} else {
				QuestionLocalServiceUtil.updateNewQuestion(newQuestion, serviceContext);
			}
			
			String redirect = ParamUtil.getString(actionRequest, "redirect");
			if (Validator.isNotNull(redirect)) {
				actionResponse.sendRedirect(redirect);
			}
		} else {
			PortalUtil.copyRequestParameters(actionRequest, actionResponse);
			actionResponse.setRenderParameter("mvcPath", "/html/digital_meetings_admin/question/edit.jsp");
		}
	}
	
	// Errors while loading or deleting the question are logged, not rethrown, so the user is still
	// redirected.
	public void deleteQuestion(ActionRequest actionRequest, ActionResponse actionResponse) throws IOException {
		long questionId = ParamUtil.getLong(actionRequest, "questionId");
	
		if (Validator.isNotNull(questionId)) {
			
			try {
				Question questionToDelete = QuestionLocalServiceUtil.getQuestion(questionId);
				QuestionLocalServiceUtil.deleteQuestion(questionToDelete);
			} catch (PortalException | SystemException e) {
				_log.error(e);
			}
		}
	
		String redirect = ParamUtil.getString(actionRequest, "redirect");
		if (Validator.isNotNull(redirect)) {
			actionResponse.sendRedirect(redirect);
		}
	}	
	
	// The service context is built before validation because AnswerValidator takes it as an
	// argument.
	public void saveAnswer(ActionRequest actionRequest, ActionResponse actionResponse) throws PortalException, SystemException,
			IOException {
		ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
		
		ServiceContext serviceContext = ServiceContextFactory.getInstance(Answer.class.getName(), actionRequest);
		
		Answer newAnswer = AnswerValidator.getAnswer(actionRequest, serviceContext);
			
		PortletConfig portletConfig = (PortletConfig) actionRequest.getAttribute(JavaConstants.JAVAX_PORTLET_CONFIG);
		// The bundle for the user's locale is handed to EmailUtil for the text of the
		// notification.
		ResourceBundle resourceBundle = portletConfig.getResourceBundle(themeDisplay.getLocale());
	
		if (SessionErrors.isEmpty(actionRequest)) {
	
			// The parent question is read from the answer's questionId before the answer is saved,
			// since its approval flag decides whether an email is sent.
			Question question = QuestionLocalServiceUtil.fetchQuestion(newAnswer.getQuestionId());
			
			if (Validator.isNull(newAnswer.getAnswerId())) {
				// The returned answer replaces the local one so the email gets the stored copy.
				newAnswer = AnswerLocalServiceUtil.addNewAnswer(newAnswer, serviceContext);
			} else {
				newAnswer = AnswerLocalServiceUtil.updateNewAnswer(newAnswer, serviceContext);
			}
	
			// The answered notice goes out only when the question is approved.
			if (question.isApproved()) {
				EmailUtil.sendQuestionAnswered(question, newAnswer, getPortletConfig(), themeDisplay, resourceBundle);
			}
				
			String redirect = ParamUtil.getString(actionRequest, "redirect");
			if (Validator.isNotNull(redirect)) {
				actionResponse.sendRedirect(redirect);
			}
		} else {
			PortalUtil.copyRequestParameters(actionRequest, actionResponse);
			actionResponse.setRenderParameter("mvcPath", "/html/digital_meetings_admin/answer/edit.jsp");
		}
	}
	
	// Same lookup-then-delete pattern as deleteQuestion; a missing id or a failed lookup leaves
	// the data unchanged and still redirects.
	public void deleteAnswer(ActionRequest actionRequest, ActionResponse actionResponse) throws IOException {
		long answerId = ParamUtil.getLong(actionRequest, "answerId");
	
		if (Validator.isNotNull(answerId)) {
			
			try {
				Answer answerToDelete = AnswerLocalServiceUtil.getAnswer(answerId);
				AnswerLocalServiceUtil.deleteAnswer(answerToDelete);
			} catch (PortalException | SystemException e) {
				_log.error(e);
			}
		}
	
		String redirect = ParamUtil.getString(actionRequest, "redirect");
		if (Validator.isNotNull(redirect)) {
			actionResponse.sendRedirect(redirect);
		}
	}
	
	// Flips the question's approval flag, so true becomes false and false becomes true; unlike the
	// delete actions, a failed getQuestion throws out of the action.
	public void approveRejectQuestion(ActionRequest actionRequest, ActionResponse actionResponse) throws PortalException, SystemException,
			IOException {
		long questionId = ParamUtil.getLong(actionRequest, "questionId");
	
		Question question = QuestionLocalServiceUtil.getQuestion(questionId);
		
		boolean approved = question.isApproved();
		
		if (approved) {
			question.setApproved(false);
		} else {
			question.setApproved(true);				
		}
		
		ServiceContext serviceContext = ServiceContextFactory.getInstance(Question.class.getName(), actionRequest);

		// The toggled question is saved through the same update call that saveQuestion uses for
		// edits.
		QuestionLocalServiceUtil.updateNewQuestion(question, serviceContext);
		
		String redirect = ParamUtil.getString(actionRequest, "redirect");
		if (Validator.isNotNull(redirect)) {
			actionResponse.sendRedirect(redirect);
		}
	}	
	
	// Requests with the resource id "resourceFileEntry" are answered by serveFileEntry, and every
	// request is then handed to MVCPortlet's own serveResource.
	@Override
	public void serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse) throws IOException, PortletException {
		String resourceId = resourceRequest.getResourceID();
		if (resourceId.equals("resourceFileEntry")) {
			serveFileEntry(resourceRequest, resourceResponse);
		}			
		
		super.serveResource(resourceRequest, resourceResponse);
	}
	
	// Looks the file up by uuid within the current scope group. A missing file or a
	// SystemException leaves the JSON object empty, and the empty object is still written.
	protected void serveFileEntry(ResourceRequest resourceRequest, ResourceResponse resourceResponse) throws IOException {
		
		ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);
		
		String uuid = ParamUtil.getString(resourceRequest, "uuid");
		JSONObject jsonDLFileEntry = JSONFactoryUtil.createJSONObject();

		try {
			DLFileEntry dlFileEntry = DLFileEntryLocalServiceUtil.fetchDLFileEntryByUuidAndGroupId(uuid, themeDisplay.getScopeGroupId());
			if (Validator.isNotNull(dlFileEntry)) {
				
				// The output has uuid, groupId, folderId, title and ext, plus tam, which uses
				// integer division: 1536 bytes gives 1, and any file under 1024 bytes gives 0.
				jsonDLFileEntry.put("uuid", dlFileEntry.getUuid());
				jsonDLFileEntry.put("groupId", dlFileEntry.getGroupId());
				jsonDLFileEntry.put("folderId", dlFileEntry.getFolderId());
				jsonDLFileEntry.put("title", dlFileEntry.getTitle());	
				jsonDLFileEntry.put("ext", dlFileEntry.getExtension());								
				// Size in kilobytes
				jsonDLFileEntry.put("tam", GetterUtil.getLong(dlFileEntry.getSize()) / 1024);	

				}
		} catch (SystemException e) {
			_log.error(e);
		}
		writeJSON(resourceRequest, resourceResponse, jsonDLFileEntry);
	}

	// Static mandatory OSGi reference; "-" declares that there is no unbind method, so the field
	// keeps the last bound selector.
	@Reference(unbind ="-")
	public void setItemSelector(ItemSelector itemSelector)
	{
		_itemSelector = itemSelector;
	}

}
