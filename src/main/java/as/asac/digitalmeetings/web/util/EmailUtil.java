/*
 * Builds and sends HTML notification emails for digital-meeting questions: one to the meeting's
 * admin list when a question arrives, a thank-you to the asker, and a notice to the asker when an
 * answer is given. Each public send method fetches the question's meeting and goes on only when
 * the meeting has a sender address. It then joins getHeader (site logo), getTitle (meeting title),
 * a localized body from the resource bundle and getFooter (organization contact table), and hands
 * a MailMessage to the mail service. Failures are logged and never thrown to the caller.
 */
package as.asac.digitalmeetings.web.util;

import as.asac.digitalmeetings.model.Answer;
import as.asac.digitalmeetings.model.DigitalMeeting;
import as.asac.digitalmeetings.model.Question;
import as.asac.digitalmeetings.service.DigitalMeetingLocalServiceUtil;

import com.liferay.mail.kernel.model.MailMessage;
import com.liferay.mail.kernel.service.MailServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Address;
import com.liferay.portal.kernel.model.EmailAddress;
import com.liferay.portal.kernel.model.Organization;
import com.liferay.portal.kernel.model.Phone;
import com.liferay.portal.kernel.model.Website;
import com.liferay.portal.kernel.service.AddressLocalServiceUtil;
import com.liferay.portal.kernel.service.EmailAddressLocalServiceUtil;
import com.liferay.portal.kernel.service.PhoneLocalServiceUtil;
import com.liferay.portal.kernel.service.WebsiteLocalServiceUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.Validator;

import java.util.List;
import java.util.ResourceBundle;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.portlet.PortletConfig;

/**
 * Holds only static helpers; the only shared state is the logger.
 */
public class EmailUtil {

	private static Log _log = LogFactoryUtil.getLog(EmailUtil.class);
	
	/**
	 * Sends one copy to each address in the meeting's comma-separated recipient list. Nothing is
	 * sent unless a sender is set and the split list has at least one entry.
	 */
	public static void sendQuestionReceiptAdmin(
			Question question,
			PortletConfig portletConfig,
			ThemeDisplay themeDisplay,
			ResourceBundle resourceBundle) {

		try {
			DigitalMeeting dm = DigitalMeetingLocalServiceUtil.fetchDigitalMeeting(question.getDigitalMeetingId());

			String emailSender = dm.getEmailSender();
			String emailAddresses[] = StringUtil.split(dm.getEmailAddresse(), ",");
			if(Validator.isNotNull(emailSender) && emailAddresses.length > 0)
			{
				// The subject gets the localized scope group name as its single argument.
				String subject = LanguageUtil.format(resourceBundle, "email-question-new", new String[]{getGroupName(themeDisplay)});
				String body = getHeader(portletConfig, themeDisplay);
				body += getTitle(dm, portletConfig, themeDisplay);

				// The body gets two arguments, the asker's full name ("name surname") and the
				// question text, both HTML-escaped because the mail is sent as HTML.
				body += LanguageUtil.format(resourceBundle, "email-question-admin-body", new String[] { HtmlUtil.escape(question.getName()+" "+question.getSurname()), HtmlUtil.escape(question.getText(themeDisplay.getLocale()))});
				body += getFooter(portletConfig, themeDisplay, resourceBundle);

				if (_log.isDebugEnabled()) {
					_log.debug("emailSender: "+emailSender);
					for (String emailAddresse : emailAddresses) {
						_log.debug("emailAddresse: "+emailAddresse);
					}
					_log.debug("subject: "+subject);
					_log.debug("body: "+body);
				}

				// A sender address that cannot be parsed throws AddressException to the outer
				// catch, so no recipient gets the mail.
				InternetAddress from = new InternetAddress(emailSender);

				MailMessage mailMessage = new MailMessage();
				mailMessage.setSubject(subject);
				mailMessage.setBody(body);
				mailMessage.setFrom(from);
				mailMessage.setHTMLFormat(true);

				// The same MailMessage is reused: each pass replaces its recipient and sends it,
				// so each admin gets a separate mail. A malformed address is logged and skipped,
				// and the remaining addresses still get the mail.
				for (String emailAddresse : emailAddresses) {
					try {
						InternetAddress to = new InternetAddress(emailAddresse);
						mailMessage.setTo(to);

						MailServiceUtil.sendEmail(mailMessage);
					} catch (AddressException e) {
						_log.error(e);
					}
				}
			}
		} catch (SystemException | AddressException e) {
			_log.error(e);
		}
	}


	/**
	 * Sends the thank-you mail to the question's own email address, only when the meeting has a
	 * sender address.
	 */
	public static void sendQuestionReceipt(
			Question question,
			PortletConfig portletConfig,
			ThemeDisplay themeDisplay,
			ResourceBundle resourceBundle) {

		try {
			DigitalMeeting dm = DigitalMeetingLocalServiceUtil.fetchDigitalMeeting(question.getDigitalMeetingId());

			if(Validator.isNotNull(dm.getEmailSender())) {
				String subject = LanguageUtil.format(resourceBundle, "email-question-thankful-subject", new String[]{getGroupName(themeDisplay)});
				String body = getHeader(portletConfig, themeDisplay);

				body += getTitle(dm, portletConfig, themeDisplay);
				
				body += LanguageUtil.format(resourceBundle, "email-question-thankful-body", new String[] { HtmlUtil.escape(question.getName()+" "+question.getSurname())});

				body += getFooter(portletConfig, themeDisplay, resourceBundle);

				if (_log.isDebugEnabled()) {
					_log.debug("emailFrom: "+dm.getEmailSender());
					_log.debug("emailTo: "+question.getEmail());
					_log.debug("subject: "+subject);
					_log.debug("body: "+body);
				}

				MailMessage mailMessage = new MailMessage();
				mailMessage.setSubject(subject);
				mailMessage.setBody(body);
				mailMessage.setFrom(new InternetAddress(dm.getEmailSender()));
				// A malformed asker address throws AddressException before sending; it is only
				// logged.
				mailMessage.setTo(new InternetAddress(question.getEmail()));
				mailMessage.setHTMLFormat(true);

				MailServiceUtil.sendEmail(mailMessage);
			}
		} catch (SystemException | AddressException e) {
			_log.error(e);
		}
	}

	/**
	 * Tells the asker the question was answered. The localized body gets the escaped full name and
	 * the answer text in the viewer's locale.
	 */
	public static void sendQuestionAnswered(
			Question question,
			Answer answer,
			PortletConfig portletConfig,
			ThemeDisplay themeDisplay,
			ResourceBundle resourceBundle) {

		try {
			DigitalMeeting dm = DigitalMeetingLocalServiceUtil.fetchDigitalMeeting(question.getDigitalMeetingId());

			if(Validator.isNotNull(dm.getEmailSender())) {
				String subject = LanguageUtil.format(resourceBundle, "email-question-answered-subject", new String[]{getGroupName(themeDisplay)});
				String body = getHeader(portletConfig, themeDisplay);

				body += getTitle(dm, portletConfig, themeDisplay);
				body += LanguageUtil.format(resourceBundle, "email-question-answered-body", new String[] { HtmlUtil.escape(question.getName()+" "+question.getSurname()), answer.getText(themeDisplay.getLocale())});
				body += getFooter(portletConfig, themeDisplay, resourceBundle);

				if (_log.isDebugEnabled()) {
					_log.debug("emailFrom: "+dm.getEmailSender());
					_log.debug("emailTo: "+question.getEmail());
					_log.debug("subject: "+subject);
					_log.debug("body: "+body);
				}

				MailMessage mailMessage = new MailMessage();
				mailMessage.setSubject(subject);
				mailMessage.setBody(body);
				mailMessage.setFrom(new InternetAddress(dm.getEmailSender()));
				mailMessage.setTo(new InternetAddress(question.getEmail()));
				mailMessage.setHTMLFormat(true);

				MailServiceUtil.sendEmail(mailMessage);
			}
		} catch (SystemException e) {
			_log.error(e);
		} catch (AddressException e) {
			_log.error(e);
		}
	}

	/**
	 * Returns an img tag whose source is the portal URL followed by the site logo path. It returns
	 * an empty string when there is no logo or the portal URL lookup fails.
	 */
	protected static String getHeader(PortletConfig portletConfig, ThemeDisplay themeDisplay) {
		String logo = "";
		if(Validator.isNotNull(themeDisplay.getLayoutSetLogo())) {
		  try {
			logo = "<img src='"+PortalUtil.getPortalURL(themeDisplay)+themeDisplay.getLayoutSetLogo()+"'/>";
		  } catch (PortalException e) {
			_log.error(e);
		  } catch (SystemException e) {
			_log.error(e);
		  }
		}
		return logo;
	}

	/**
	 * Wraps the meeting title, in the viewer's locale, in an h3 heading.
	 */
	protected static String getTitle(DigitalMeeting digitalMeeting, PortletConfig portletConfig, ThemeDisplay themeDisplay) {
		return "<h3>"+digitalMeeting.getTitle(themeDisplay.getLocale())+"</h3>";
	}
	
	/**
	 * Builds an HTML table of contact details for the scope group. Details are looked up only when
	 * the group is an organization, so other sites get just the group name and an empty street
	 * row.
	 */
	protected static String getFooter(PortletConfig portletConfig, ThemeDisplay themeDisplay, ResourceBundle resourceBundle) {
		String phone = "";
		String fax = "";
		String email = "";
		String website = "";
		
		String street = "";
		String zip = "";
		String city = "";
		String region = "";
		
		if(themeDisplay.getScopeGroup().isOrganization()) {
			try {
				// Each contact-type loop keeps overwriting, so when several entries are primary
				// the last one wins. Extension 12 with number 555 gives "(12) 555"; with no
				// extension only the number is used.
				List<Phone> phones = PhoneLocalServiceUtil.getPhones(themeDisplay.getScopeGroup().getCompanyId(), Organization.class.getName(), themeDisplay.getScopeGroup().getOrganizationId());
				for (Phone p : phones) {
					if(p.isPrimary()) {
						phone = Validator.isNotNull(p.getExtension())?"("+p.getExtension()+") "+p.getNumber():p.getNumber();
					}
					// The fax check does not look at the primary flag, so a primary fax number
					// fills both phone and fax.
					if(p.getListType().getName().equals("fax")) {
						fax = Validator.isNotNull(p.getExtension())?"("+p.getExtension()+") "+p.getNumber():p.getNumber();
					}
				}
				
				List<EmailAddress> emails = EmailAddressLocalServiceUtil.getEmailAddresses(themeDisplay.getScopeGroup().getCompanyId(), Organization.class.getName(), themeDisplay.getScopeGroup().getOrganizationId());
				for (EmailAddress e : emails) {
					if(e.isPrimary()) {
						email = e.getAddress();
					}
				}
				
				List<Website> webs = WebsiteLocalServiceUtil.getWebsites(themeDisplay.getScopeGroup().getCompanyId(), Organization.class.getName(), themeDisplay.getScopeGroup().getOrganizationId());
				for (Website w : webs) {
					if(w.isPrimary()) {
						website = w.getUrl();
					}
				}
				
				List<Address> addresses = AddressLocalServiceUtil.getAddresses(themeDisplay.getScopeGroup().getCompanyId(), Organization.class.getName(), themeDisplay.getScopeGroup().getOrganizationId());
				for (Address a : addresses) {
					if(a.isPrimary()) {
						street = a.getStreet1();
						zip = a.getZip();
						city = a.getCity();
						region = a.getRegion().getName();
					}
				}
			} catch (SystemException e) {
				_log.error(e);
			} catch (PortalException e) {
				_log.error(e);
			}
		}
		
		// Rows follow a fixed order: group name, street, zip/city/region, phone/fax, then
		// website/email. The street row is always written, even when empty; each grouped row after
		// it appears only if at least one of its parts is set.
		String footer = "<br/><hr><br/><table>";
		
		footer += "<tr><td>"+getGroupName(themeDisplay)+"</td></tr>";
		
		footer += "<tr><td>"+street+"</td></tr>";
		if(Validator.isNotNull(zip) || Validator.isNotNull(city) || Validator.isNotNull(region)) {
			footer += "<tr><td>";
			// Zip "12345" with city "Springfield" and no region gives
			// "(12345)&nbsp;Springfield&nbsp;".
			if(Validator.isNotNull(zip)) {
				footer += "("+zip+")&nbsp;";
			}
			if(Validator.isNotNull(city)) {
				footer += city+"&nbsp;";
			}
			if(Validator.isNotNull(region)) {
				footer +=region;
			}
			footer += "</td></tr>";
		}
		
		if(Validator.isNotNull(phone) || Validator.isNotNull(fax)) {
			footer += "<tr><td>";
			if(Validator.isNotNull(phone)) {
				footer += LanguageUtil.get(resourceBundle, "phone")+":&nbsp;"+phone+"&nbsp;";
			}
			
			if(Validator.isNotNull(fax)) {
				footer += LanguageUtil.get(resourceBundle, "fax")+":&nbsp;"+fax;
			}
			footer += "</td></tr>";
		}
		
		if(Validator.isNotNull(website) || Validator.isNotNull(email)) {
			footer += "<tr><td>";
			if(Validator.isNotNull(website)) {
				footer += website+"&nbsp;";
			}
			if(Validator.isNotNull(email)) {
				footer += email+"&nbsp;";
			}
			footer += "</td></tr>";
		}
		
		footer += "</table>";
		return footer;
	}
	
	/**
	 * Returns the scope group's name in the viewer's locale; it appears in every subject and as
	 * the footer's first row.
	 */
	public static String getGroupName(ThemeDisplay themeDisplay) {
		return themeDisplay.getScopeGroup().getName(themeDisplay.getLocale());
	}
}
