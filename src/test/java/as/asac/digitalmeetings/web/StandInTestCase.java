/*
 * Shares one StandInPortal across every test of the run. setUp() creates it on first use, and only
 * then redirects System.out into _out. Each call to setUp() also gives the portal a new groupId
 * and empties the buffer. The helpers pass command lines to portal.run, build requests from
 * name/value pairs, read the captcha text from the session and pick the mails out of the captured
 * output.
 */
package as.asac.digitalmeetings.web;

import as.asac.digitalmeetings.model.DigitalMeeting;
import as.asac.digitalmeetings.service.DigitalMeetingLocalServiceUtil;
import as.asac.digitalmeetings.stubs.StandInPortal;

import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.portlet.PortletRequest;

import org.junit.Before;

/**
 * Runs the module's portlets on the stand-in host, each test in a site of its own.
 */
public abstract class StandInTestCase {

	public static final String OPEN = "startDateDay=1 startDateMonth=0 startDateYear=2020 endDateDay=1 endDateMonth=0 endDateYear=2099";

	@Before
	public void setUp() throws Exception {
		// System.out is replaced once, before the portal is created, so everything printed from
		// then on lands in _out.
		if (portal == null) {
			System.setOut(new PrintStream(_out, true, "UTF-8"));

			portal = new StandInPortal();
		}

		// The ids start from the clock and only grow, so each call, including a second call within
		// one test, gives a site id that no earlier call in this run used.
		portal.groupId = _groupIds.incrementAndGet();

		// Clearing the buffer here is what limits mails() to the current test.
		_out.reset();
	}

	/**
	 * The mails that the stand-in host printed since the test began.
	 */
	protected static List<String> mails() {
		List<String> mails = new ArrayList<>();

		// The lookahead split cuts before each "mail from: " without consuming it, so each mail
		// stays whole. Text printed before the first mail fails the check below and is dropped.
		for (String mail : _out.toString().split("(?=mail from: )")) {
			if (mail.startsWith("mail from: ")) {
				mails.add(mail);
			}
		}

		return mails;
	}

	protected static String captchaText() throws Exception {
		portal.run("form resource captchaURL");

		// The image is requested first so that a new text is in the session. The text is then read
		// from the session seen by a new resource request of the form portlet.
		return (String)portal.newRequest("form", PortletRequest.RESOURCE_PHASE, new HashMap<>()).getPortletSession().getAttribute(WebKeys.CAPTCHA_TEXT);
	}

	protected static PortletRequest request(String key, String lifecycle, String... parameters) throws Exception {
		Map<String, String[]> map = new HashMap<>();

		// The names and values come in pairs. An odd count makes parameters[i + 1] throw
		// ArrayIndexOutOfBoundsException, and a repeated name keeps only its last value.
		for (int i = 0; i < parameters.length; i += 2) {
			map.put(parameters[i], new String[] {parameters[i + 1]});
		}

		return portal.newRequest(key, lifecycle, map);
	}

	protected static String run(String line) throws Exception {
		return portal.run(line);
	}

	/**
	 * Saves a meeting through the admin portlet and returns it as stored.
	 */
	protected static DigitalMeeting saveDigitalMeeting(String parameters) throws Exception {
		String result = run("admin action saveDigitalMeeting title=Pleno title_es_ES=Pleno " + parameters);

		// A save that reports anything but ok fails the test at once, with the portlet's output as
		// the message.
		if (!result.startsWith("ok")) {
			throw new AssertionError(result);
		}

		List<DigitalMeeting> digitalMeetings = DigitalMeetingLocalServiceUtil.getDigitalMeeting(portal.groupId, -1, -1, null);

		// The last row of the site's list is taken as the one just saved; the result is null when
		// the site has none.
		return ListUtil.isEmpty(digitalMeetings) ? null : digitalMeetings.get(digitalMeetings.size() - 1);
	}

	protected static StandInPortal portal;

	private static final ByteArrayOutputStream _out = new ByteArrayOutputStream();
	private static final AtomicLong _groupIds = new AtomicLong(System.currentTimeMillis());

}
