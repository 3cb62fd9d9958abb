/*
 * Picks five characters, draws them into a 120×40 PNG and keeps them in the HTTP session; check()
 * removes the text after a match, so each text passes once.
 */
package as.asac.digitalmeetings.stubs;

import com.liferay.portal.kernel.captcha.Captcha;
import com.liferay.portal.kernel.captcha.CaptchaTextException;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import java.io.IOException;
import java.io.OutputStream;

import java.security.SecureRandom;

import java.util.Random;

import javax.imageio.ImageIO;
import javax.portlet.PortletRequest;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the portal's captcha (CaptchaUtil): draws a random text into a PNG, keeps the text
 * in the session and passes check() only when the posted "captchaText" is that text.
 */
public class StandInCaptcha implements Captcha {

	@Override
	public void check(HttpServletRequest httpServletRequest)
		throws CaptchaTextException {

		Object text = httpServletRequest.getSession().getAttribute(
			WebKeys.CAPTCHA_TEXT);

		if ((text == null) ||
			!text.equals(ParamUtil.getString(httpServletRequest, "captchaText"))) {

			throw new CaptchaTextException();
		}

		httpServletRequest.getSession().removeAttribute(WebKeys.CAPTCHA_TEXT);
	}

	@Override
	public void check(PortletRequest portletRequest) throws CaptchaTextException {
		check(PortalUtil.getHttpServletRequest(portletRequest));
	}

	@Override
	public String getTaglibPath() {
		return "/html/taglib/ui/captcha/simplecaptcha.jsp";
	}

	@Override
	public boolean isEnabled(HttpServletRequest httpServletRequest) {
		return true;
	}

	@Override
	public boolean isEnabled(PortletRequest portletRequest) {
		return true;
	}

	@Override
	public void serveImage(
			HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse)
		throws IOException {

		httpServletResponse.setContentType("image/png");

		httpServletRequest.getSession().setAttribute(
			WebKeys.CAPTCHA_TEXT, serveImage(httpServletResponse.getOutputStream()));
	}

	@Override
	public String serveImage(OutputStream outputStream) throws IOException {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < 5; i++) {
			sb.append(_CHARS.charAt(_random.nextInt(_CHARS.length())));
		}

		BufferedImage bufferedImage = new BufferedImage(
			120, 40, BufferedImage.TYPE_INT_RGB);

		Graphics2D graphics2D = bufferedImage.createGraphics();

		graphics2D.setColor(Color.WHITE);
		graphics2D.fillRect(0, 0, 120, 40);
		graphics2D.setColor(Color.BLACK);
		graphics2D.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
		graphics2D.drawString(sb.toString(), 15, 28);
		graphics2D.dispose();

		ImageIO.write(bufferedImage, "png", outputStream);

		return sb.toString();
	}

	@Override
	public void serveImage(
			ResourceRequest resourceRequest, ResourceResponse resourceResponse)
		throws IOException {

		serveImage(
			PortalUtil.getHttpServletRequest(resourceRequest),
			PortalUtil.getHttpServletResponse(resourceResponse));
	}

	private static final String _CHARS = "abcdefghjkmnpqrstuvwxyz23456789";

	private static final Random _random = new SecureRandom();

}
