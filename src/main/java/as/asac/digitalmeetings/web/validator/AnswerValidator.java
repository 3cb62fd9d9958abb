/*
 * Turns action-request parameters into an Answer entity for saving: a nonzero answerId loads the
 * stored answer, otherwise a fresh one is used, and the request's id, localized text and question
 * id are copied onto it. Problems are only recorded as session error keys, and the answer is
 * returned either way.
 */
package as.asac.digitalmeetings.web.validator;

import as.asac.digitalmeetings.model.Answer;
import as.asac.digitalmeetings.service.AnswerLocalServiceUtil;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.util.LocalizationUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Validator;

import java.util.Locale;
import java.util.Map;

import javax.portlet.ActionRequest;

public class AnswerValidator {
	
	private static Log _log = LogFactoryUtil.getLog(AnswerValidator.class);
	
	public static Answer getAnswer(ActionRequest actionRequest, ServiceContext serviceContext) throws PortalException, SystemException{
		
		Answer newAnswer = AnswerLocalServiceUtil.createAnswer(0);
		try{
			long questionId = ParamUtil.getLong(actionRequest, "questionId");
			
			long answerId = ParamUtil.getLong(actionRequest, "answerId");
			
			Map<Locale,String> textMap = LocalizationUtil.getLocalizationMap(actionRequest, "text");
					
			_log.debug("questionId_ "+questionId);

			if(Validator.isNotNull(answerId)){
				newAnswer=AnswerLocalServiceUtil.getAnswer(answerId);	
			}
			
			newAnswer.setAnswerId(answerId);
			newAnswer.setTextMap(textMap);
			newAnswer.setQuestionId(questionId);
			
			// Checks the plain text parameter rather than the localized map read above.
			if(Validator.isNull(ParamUtil.getString(actionRequest, "text"))){
				SessionErrors.add(actionRequest, "empty-answer");
			}
			
		}catch(PortalException |SystemException e){
			// A failed load, e.g. answerId 7 with no stored answer, returns the blank answer with
			// no request values set and reuses the empty-answer key.
			_log.error(e);
			SessionErrors.add(actionRequest, "empty-answer");
		}
		return newAnswer;
	
	}

}
