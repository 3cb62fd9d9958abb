/*
 * Collects JSP paths for the admin, viewer and form portlets, plus two resource names. Admin paths
 * come in list/edit pairs per entity.
 */
package as.asac.digitalmeetings.web.util;

public class PathUtil {
	/** ADMIN PORTLET */
	public static final String JSP_DIGITAL_MEETING       = "/html/digital_meetings_admin/digital_meeting/edit.jsp";
	public static final String JSP_VIEW                  = "/html/digital_meetings_admin/digital_meeting/list.jsp";
	/**
	 * Despite the names, this is the question list and JSP_QUESTIONS is the question edit page.
	 */
	public static final String JSP_DIGITAL_MEETING_QUESTIONS             = "/html/digital_meetings_admin/question/list.jsp";
	public static final String JSP_QUESTIONS             = "/html/digital_meetings_admin/question/edit.jsp";
	/**
	 * Same pattern for answers: this is the list and JSP_ANSWERS is the edit page.
	 */
	public static final String JSP_QUESTIONS_ANSWERS     = "/html/digital_meetings_admin/answer/list.jsp";
	public static final String JSP_ANSWERS               = "/html/digital_meetings_admin/answer/edit.jsp";
	
	/** VIEWER PORTLET */
	public static final String JSP_VIEWER_CONFIG         = "/html/digital_meetings_viewer/config.jsp";
	public static final String JSP_VIEWER_VIEW           = "/html/digital_meetings_viewer/view.jsp";
	
	/** FORM PORTLET */
	public static final String JSP_FORM_CONFIG         = "/html/digital_meetings_form/config.jsp";
	public static final String JSP_FORM_VIEW           = "/html/digital_meetings_form/view.jsp";
	/**
	 * Confirmation page after a question is sent from the form portlet.
	 */
	public static final String JSP_FORM_OK             = "/html/digital_meetings_form/ok_question_send.jsp";
	
	/**
	 * These two are plain identifiers rather than JSP paths.
	 */
	public static final String RESOURCE_SERVE_CAPTCHA  = "serveCaptcha";
	public static final String RESOURCE_FILE_ENTRY     = "resourceFileEntry";
	
}
