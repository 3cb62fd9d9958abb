<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>
<%@ taglib uri="http://liferay.com/tld/aui" prefix="aui" %>
<%@ taglib uri="http://liferay.com/tld/captcha" prefix="liferay-captcha" %>
<%@ taglib uri="http://liferay.com/tld/clay" prefix="clay" %>
<%@ taglib uri="http://liferay.com/tld/frontend" prefix="liferay-frontend" %>
<%@ taglib uri="http://liferay.com/tld/portlet" prefix="liferay-portlet" %>
<%@ taglib uri="http://liferay.com/tld/theme" prefix="liferay-theme" %>
<%@ taglib uri="http://liferay.com/tld/ui" prefix="liferay-ui" %>

<%@ page import="as.asac.digitalmeetings.model.Answer" %>
<%@ page import="as.asac.digitalmeetings.model.DigitalMeeting" %>
<%@ page import="as.asac.digitalmeetings.model.DocumentEntry" %>
<%@ page import="as.asac.digitalmeetings.model.Question" %>
<%@ page import="as.asac.digitalmeetings.service.AnswerLocalServiceUtil" %>
<%@ page import="as.asac.digitalmeetings.service.DigitalMeetingLocalServiceUtil" %>
<%@ page import="as.asac.digitalmeetings.service.QuestionLocalServiceUtil" %>
<%@ page import="as.asac.digitalmeetings.web.context.AnswerDisplayContext" %>
<%@ page import="as.asac.digitalmeetings.web.context.AnswerToolbarDisplayContext" %>
<%@ page import="as.asac.digitalmeetings.web.context.DigitalMeetingsDisplayContext" %>
<%@ page import="as.asac.digitalmeetings.web.context.DigitalMeetingsToolbarDisplayContext" %>
<%@ page import="as.asac.digitalmeetings.web.context.QuestionDisplayContext" %>
<%@ page import="as.asac.digitalmeetings.web.context.QuestionToolbarDisplayContext" %>
<%@ page import="as.asac.digitalmeetings.web.util.DigitalMeetingsConstants" %>
<%@ page import="as.asac.digitalmeetings.web.util.PathUtil" %>

<%@ page import="com.liferay.document.library.kernel.model.DLFileEntry" %>
<%@ page import="com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil" %>
<%@ page import="com.liferay.portal.kernel.dao.search.SearchContainer" %>
<%@ page import="com.liferay.portal.kernel.language.LanguageUtil" %>
<%@ page import="com.liferay.portal.kernel.util.CalendarFactoryUtil" %>
<%@ page import="com.liferay.portal.kernel.util.Constants" %>
<%@ page import="com.liferay.portal.kernel.util.GetterUtil" %>
<%@ page import="com.liferay.portal.kernel.util.HtmlUtil" %>
<%@ page import="com.liferay.portal.kernel.util.ParamUtil" %>
<%@ page import="com.liferay.portal.kernel.util.StringUtil" %>
<%@ page import="com.liferay.portal.kernel.util.Validator" %>

<%@ page import="java.util.Calendar" %>
<%@ page import="java.util.Date" %>

<liferay-frontend:defineObjects />

<liferay-theme:defineObjects />

<portlet:defineObjects />
