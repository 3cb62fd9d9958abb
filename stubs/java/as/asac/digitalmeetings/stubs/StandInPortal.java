/*
 * Each non-blank input line goes to run, which splits it into a portlet key, a phase, a name and
 * parameters. run then calls the portlet with a request and response built from dynamic proxies,
 * which share one session map and keep one preferences object per portlet key. The portal services
 * the portlets reach are set up once, in _start, on the first _addPortlet call. Most of these
 * services are proxies whose unhandled methods return null, zero or false instead of doing what
 * the portal would.
 */
package as.asac.digitalmeetings.stubs;

import as.asac.digitalmeetings.web.portlet.DigitalMeetingsAdminPortlet;
import as.asac.digitalmeetings.web.portlet.DigitalMeetingsFormPortlet;
import as.asac.digitalmeetings.web.portlet.DigitalMeetingsViewerPortlet;
import as.asac.digitalmeetings.web.upgrade.DigitalMeetingsUpgradeStepRegistrator;

import com.liferay.captcha.provider.CaptchaProvider;
import com.liferay.counter.kernel.service.CounterLocalService;
import com.liferay.counter.kernel.service.CounterLocalServiceUtil;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.expando.kernel.util.ExpandoBridgeFactory;
import com.liferay.item.selector.ItemSelector;
import com.liferay.mail.kernel.model.MailMessage;
import com.liferay.mail.kernel.service.MailService;
import com.liferay.mail.kernel.service.MailServiceUtil;
import com.liferay.portal.bean.BeanPropertiesImpl;
import com.liferay.portal.dao.db.DBManagerImpl;
import com.liferay.portal.json.JSONFactoryImpl;
import com.liferay.portal.kernel.bean.BeanPropertiesUtil;
import com.liferay.portal.kernel.dao.db.DBManagerUtil;
import com.liferay.portal.kernel.dao.db.DBType;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.model.Company;
import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.module.util.SystemBundleUtil;
import com.liferay.portal.kernel.portlet.LiferayPortletURL;
import com.liferay.portal.kernel.portlet.PortletPreferencesFactory;
import com.liferay.portal.kernel.portlet.PortletPreferencesFactoryUtil;
import com.liferay.portal.kernel.security.permission.ResourceActions;
import com.liferay.portal.kernel.security.permission.ResourceActionsUtil;
import com.liferay.portal.kernel.security.xml.SecureXMLFactoryProviderUtil;
import com.liferay.portal.kernel.service.GroupLocalServiceUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.HtmlParser;
import com.liferay.portal.kernel.util.InfrastructureUtil;
import com.liferay.portal.kernel.util.JavaConstants;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.LocalizationUtil;
import com.liferay.portal.kernel.util.Portal;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.language.LanguageImpl;
import com.liferay.portal.security.xml.SecureXMLFactoryProviderImpl;
import com.liferay.portal.util.LocalizationImpl;
import com.liferay.portal.util.PortalImpl;
import com.liferay.portal.util.PropsImpl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.htmlparser.jericho.Source;

import org.hsqldb.jdbc.JDBCDataSource;

import org.osgi.framework.BundleContext;

/**
 * Stand-in for the module's host, Liferay Portal 7.4: it creates and initializes the module's three
 * portlets as the portal does, and calls them with requests of one site, one user and one session,
 * read from standard input one a line (see the README). The kernel's backends are the real classes
 * of release.portal.api where they run here; the rest (mail, captcha, document library, counter,
 * item selector, permissions, expando) are plain stand-ins below, and the database is HSQLDB.
 */
public class StandInPortal {

	public static final long COMPANY_ID = 20097;

	public static final long GROUP_ID = 20121;

	public static final long USER_ID = 20123;

	public static String getDataDir() {
		return System.getProperty("standin.data", "data");
	}

	public static void main(String[] args) throws Exception {
		StandInPortal standInPortal = new StandInPortal();

		BufferedReader bufferedReader = new BufferedReader(
			new InputStreamReader(System.in, StandardCharsets.UTF_8));

		String line = null;

		while ((line = bufferedReader.readLine()) != null) {
			if (!line.trim().isEmpty()) {
				try {
					System.out.println(standInPortal.run(line));
				}
				catch (Exception exception) {
					exception.printStackTrace(System.out);
				}
			}
		}

		shutdown();

		System.exit(0);
	}

	public static void shutdown() throws Exception {
		try (Connection connection = _dataSource.getConnection()) {
			connection.createStatement().execute("shutdown");
		}

		StandInSystemBundleProvider.stop();
	}

	public StandInPortal() throws Exception {
		_addPortlet("admin", new DigitalMeetingsAdminPortlet());
		_addPortlet("form", new DigitalMeetingsFormPortlet());
		_addPortlet("viewer", new DigitalMeetingsViewerPortlet());
	}

	/**
	 * A request to the portlet with the given key, in this session, for the lifecycle
	 * (PortletRequest.ACTION_PHASE, RESOURCE_PHASE, RENDER_PHASE) and parameters given.
	 */
	public PortletRequest newRequest(
			String key, String lifecycle, Map<String, String[]> parameters)
		throws Exception {

		GenericPortlet genericPortlet = portlets.get(key);

		Map<String, Object> attributes = new HashMap<>();

		ThemeDisplay themeDisplay = new ThemeDisplay();

		themeDisplay.setCompany(_proxy((name, args) -> name.equals("getCompanyId") ? COMPANY_ID : _NONE, Company.class));
		themeDisplay.setUser(_proxy((name, args) -> name.equals("getUserId") ? USER_ID : _NONE, User.class));
		themeDisplay.setScopeGroupId(groupId);
		themeDisplay.setSiteGroupId(groupId);
		themeDisplay.setLocale(locale);
		themeDisplay.setLanguageId(LocaleUtil.toLanguageId(locale));
		themeDisplay.setTimeZone(timeZone);
		themeDisplay.setPortalURL("http://localhost:8080");
		themeDisplay.setURLCurrent("/web/guest/encuentros");

		attributes.put(WebKeys.THEME_DISPLAY, themeDisplay);
		attributes.put(JavaConstants.JAVAX_PORTLET_CONFIG, genericPortlet.getPortletConfig());

		HttpSession httpSession = _proxy(
			(name, args) -> _mapAnswer(_session, name, args), HttpSession.class);

		HttpServletRequest httpServletRequest = _proxy(
			(name, args) -> {
				if (name.equals("getSession")) {
					return httpSession;
				}
				else if (name.equals("getLocale")) {
					return locale;
				}

				Object value = _parameterAnswer(parameters, name, args);

				return (value != _NONE) ? value : _mapAnswer(attributes, name, args);
			},
			HttpServletRequest.class);

		Object portlet = _proxy(
			(name, args) -> name.equals("getPortletApp") ? _proxy((name2, args2) -> name2.equals("getSpecMajorVersion") ? 3 : _NONE, com.liferay.portal.kernel.model.PortletApp.class) : name.equals("getPortletId") ? genericPortlet.getPortletName() : _NONE,
			com.liferay.portal.kernel.model.Portlet.class);
		Object portletSession = _proxy(
			(name, args) -> _mapAnswer(_session, name, args), javax.portlet.PortletSession.class);

		return _proxy(
			(name, args) -> {
				switch (name) {
					case "getHttpServletRequest":
					case "getOriginalHttpServletRequest":
						return httpServletRequest;
					case "getLifecycle":
						return lifecycle;
					case "getLocale":
						return locale;
					case "getPortlet":
						return portlet;
					case "getPortletName":
						return genericPortlet.getPortletName();
					case "getPortletSession":
						return portletSession;
					case "getPreferences":
						// Preferences live only in memory, one object per portlet key, for as long
						// as this instance lives. store and reset are not answered, so they do
						// nothing here, unlike the portal, which persists preferences.
						return _preferences.computeIfAbsent(
							key,
							k -> {
								Map<String, String[]> map = new HashMap<>();

								return _proxy((name2, args2) -> _preferencesAnswer(map, false, name2, args2), javax.portlet.PortletPreferences.class);
							});
					case "getResourceID":
						return parameters.get("p_p_resource_id")[0];
					case "getPortletMode":
						// Mode and window state are fixed at VIEW and NORMAL for every request,
						// whatever the caller asks for.
						return javax.portlet.PortletMode.VIEW;
					case "getWindowID":
						return genericPortlet.getPortletName();
					case "getWindowState":
						return javax.portlet.WindowState.NORMAL;
				}

				Object value = _parameterAnswer(parameters, name, args);

				return (value != _NONE) ? value : _mapAnswer(attributes, name, args);
			},
			ActionRequest.class, ResourceRequest.class, RenderRequest.class,
			com.liferay.portal.kernel.portlet.LiferayPortletRequest.class);
	}

	/**
	 * A response that keeps what the portlet writes, its redirect and its render parameters.
	 */
	public PortletResponse newResponse(String key) {
		String portletName = portlets.get(key).getPortletName();

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		PrintWriter printWriter = new PrintWriter(byteArrayOutputStream, true);
		Map<String, String[]> renderParameters = new LinkedHashMap<>();
		Map<String, Object> state = new HashMap<>();

		ServletOutputStream servletOutputStream = new ServletOutputStream() {

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setWriteListener(WriteListener writeListener) {
			}

			@Override
			public void write(int b) {
				byteArrayOutputStream.write(b);
			}

		};

		InvocationHandler invocationHandler = _invocationHandler(
			(name, args) -> {
				switch (name) {
					case "flushBuffer":
						printWriter.flush();

						return null;
					case "getBody":
						printWriter.flush();

						return byteArrayOutputStream.toByteArray();
					case "getContentType":
						return state.get("contentType");
					case "getNamespace":
						return "_" + portletName + "_";
					case "getOutputStream":
					case "getPortletOutputStream":
						return servletOutputStream;
					case "getRedirectLocation":
						return state.get("redirect");
					case "getRenderParameterMap":
						return renderParameters;
					case "getRenderParameters":
						return _parametersProxy(renderParameters, name);
					case "getWriter":
						return printWriter;
					case "sendRedirect":
						// The redirect is only recorded for run to report. Nothing is sent, unlike
						// a servlet response, which commits a redirect to the client.
						state.put("redirect", args[0]);

						return null;
					case "setContentType":
						state.put("contentType", args[0]);

						return null;
					case "setRenderParameter":
						renderParameters.put((String)args[0], _values(args[1]));

						return null;
				}

				if (name.startsWith("create")) {
					return _newPortletURL(portletName, name.contains("Action") ? "1" : name.contains("Resource") ? "2" : "0");
				}

				return _NONE;
			});

		HttpServletResponse httpServletResponse = (HttpServletResponse)Proxy.newProxyInstance(
			StandInPortal.class.getClassLoader(), new Class<?>[] {HttpServletResponse.class, Body.class},
			invocationHandler);

		return (PortletResponse)Proxy.newProxyInstance(
			StandInPortal.class.getClassLoader(),
			new Class<?>[] {
				ActionResponse.class, ResourceResponse.class, RenderResponse.class,
				com.liferay.portal.kernel.portlet.LiferayStateAwareResponse.class, Body.class
			},
			(proxy, method, args) -> method.getName().equals("getHttpServletResponse") ? httpServletResponse : invocationHandler.invoke(proxy, method, args));
	}

	/**
	 * Runs one line: {@code <admin|form|viewer> <action|resource> <name> [param=value ...]}.
	 */
	public String run(String line) throws Exception {
		List<String> tokens = new ArrayList<>();

		Matcher matcher = _tokenPattern.matcher(line);

		while (matcher.find()) {
			tokens.add(matcher.group().replace("\"", ""));
		}

		if ((tokens.size() < 3) || !portlets.containsKey(tokens.get(0)) ||
			!(tokens.get(1).equals("action") || tokens.get(1).equals("resource"))) {

			return "usage: <admin|form|viewer> <action|resource> <name> [param=value ...]";
		}

		Map<String, String[]> parameters = new LinkedHashMap<>();

		for (String token : tokens.subList(3, tokens.size())) {
			int index = token.indexOf('=');

			String name = (index < 0) ? token : token.substring(0, index);

			String[] values = parameters.getOrDefault(name, new String[0]);

			values = java.util.Arrays.copyOf(values, values.length + 1);

			values[values.length - 1] = (index < 0) ? "" : token.substring(index + 1);

			parameters.put(name, values);
		}

		String key = tokens.get(0);
		GenericPortlet genericPortlet = portlets.get(key);
		PortletResponse portletResponse = newResponse(key);

		if (tokens.get(1).equals("action")) {
			parameters.put(ActionRequest.ACTION_NAME, new String[] {tokens.get(2)});

			PortletRequest portletRequest = newRequest(key, PortletRequest.ACTION_PHASE, parameters);

			genericPortlet.processAction((ActionRequest)portletRequest, (ActionResponse)portletResponse);

			if (!SessionErrors.isEmpty(portletRequest)) {
				String errors = "errors: " + String.join(" ", new TreeSet<>(SessionErrors.keySet(portletRequest)));

				SessionErrors.clear(portletRequest);

				return errors;
			}

			com.liferay.portal.kernel.portlet.LiferayStateAwareResponse stateAwareResponse = (com.liferay.portal.kernel.portlet.LiferayStateAwareResponse)portletResponse;

			StringBuilder sb = new StringBuilder("ok");

			if (stateAwareResponse.getRedirectLocation() != null) {
				sb.append("\nredirect: ");
				sb.append(stateAwareResponse.getRedirectLocation());
			}

			for (Map.Entry<String, String[]> entry : stateAwareResponse.getRenderParameterMap().entrySet()) {
				sb.append("\nrender parameter: ");
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(String.join(",", entry.getValue()));
			}

			return sb.toString();
		}

		parameters.put("p_p_resource_id", new String[] {tokens.get(2)});

		genericPortlet.serveResource(
			(ResourceRequest)newRequest(key, PortletRequest.RESOURCE_PHASE, parameters),
			(ResourceResponse)portletResponse);

		byte[] body = ((Body)portletResponse).getBody();
		String contentType = ((ResourceResponse)portletResponse).getContentType();

		if ((contentType != null) && contentType.startsWith("image/")) {
			File file = new File(getDataDir(), "resources/" + tokens.get(2) + "-" + System.nanoTime() + "." + contentType.substring(6));

			file.getParentFile().mkdirs();

			Files.write(file.toPath(), body);

			return "file: " + file.getPath();
		}

		return new String(body, StandardCharsets.UTF_8);
	}

	/**
	 * The site, locale and time zone of the requests this session makes.
	 */
	public long groupId = GROUP_ID;

	public Locale locale = new Locale("es", "ES");

	/**
	 * The module's portlets, as the portal created and initialized them.
	 */
	public final Map<String, GenericPortlet> portlets = new LinkedHashMap<>();

	public TimeZone timeZone = TimeZone.getTimeZone("Europe/Madrid");

	public interface Body {

		public byte[] getBody();

	}

	private static Object _defaultValue(Class<?> clazz) {
		return (clazz.isPrimitive() && (clazz != void.class)) ? Array.get(Array.newInstance(clazz, 1), 0) : null;
	}

	/**
	 * Unlike the real objects, a method that no Answer handles does nothing. It runs the
	 * interface's default body if there is one, and otherwise returns null, zero or false. equals
	 * and hashCode go by identity.
	 */
	private static InvocationHandler _invocationHandler(Answer answer) {
		return (proxy, method, args) -> {
			Object[] arguments = (args == null) ? new Object[0] : args;

			switch (method.getName()) {
				case "equals":
					return proxy == arguments[0];
				case "hashCode":
					return System.identityHashCode(proxy);
			}

			Object value = answer.answer(method.getName(), arguments);

			if (value != _NONE) {
				return value;
			}
			else if (method.isDefault()) {
				return InvocationHandler.invokeDefault(proxy, method, args);
			}
			else if (method.getName().equals("toString")) {
				return method.getDeclaringClass().getSimpleName();
			}

			return _defaultValue(method.getReturnType());
		};
	}

	private static Object _mapAnswer(Map<String, Object> map, String name, Object[] args) {
		switch (name) {
			case "getAttribute":
			case "getValue":
				return map.get(args[0]);
			case "getAttributeNames":
				return Collections.enumeration(new ArrayList<>(map.keySet()));
			case "getAttributeMap":
				return map;
			case "getId":
				// Every session reports this one fixed id, whereas a servlet container gives each
				// session its own.
				return "standin-session";
			case "removeAttribute":
				map.remove(args[0]);

				return null;
			case "setAttribute":
				if (args[1] == null) {
					map.remove(args[0]);
				}
				else {
					map.put((String)args[0], args[1]);
				}

				return null;
		}

		return _NONE;
	}

	private static Object _preferencesAnswer(
		Map<String, String[]> map, boolean portal, String name, Object[] args) {

		// PortalPreferences' first argument is a namespace

		int offset = portal ? 1 : 0;

		String key = (args.length > offset) ? (portal ? args[0] + "#" : "") + args[offset] : null;
		Object defaultValue = (args.length > (offset + 1)) ? args[offset + 1] : null;

		switch (name) {
			case "getMap":
				return map;
			case "getNames":
				return Collections.enumeration(map.keySet());
			case "getValue":
				return map.containsKey(key) ? map.get(key)[0] : defaultValue;
			case "getValues":
				return map.getOrDefault(key, (String[])defaultValue);
			case "setValue":
				return map.put(key, new String[] {(String)defaultValue});
			case "setValues":
				return map.put(key, (String[])defaultValue);
			case "size":
				return map.size();
		}

		return _NONE;
	}

	private static LiferayPortletURL _newPortletURL(String portletName, String lifecycle) {
		Map<String, String[]> parameters = new LinkedHashMap<>();

		return _proxy(
			(name, args) -> {
				switch (name) {
					case "getLifecycle":
						return lifecycle;
					case "getPortletId":
						return portletName;
					case "setParameter":
						if (args[1] == null) {
							parameters.remove(args[0]);
						}
						else {
							parameters.put((String)args[0], _values(args[1]));
						}

						return null;
					case "setParameters":
						parameters.clear();
						parameters.putAll((Map<String, String[]>)args[0]);

						return null;
					case "toString":
						// The URL carries only p_p_id, p_p_lifecycle and the namespaced
						// parameters, and values are appended without encoding. The portal's URLs
						// also carry window state and mode, and URL-encode their values.
						StringBuilder sb = new StringBuilder("http://localhost:8080/web/guest/encuentros?p_p_id=");

						sb.append(portletName);
						sb.append("&p_p_lifecycle=");
						sb.append(lifecycle);

						for (Map.Entry<String, String[]> entry : parameters.entrySet()) {
							for (String value : entry.getValue()) {
								sb.append("&_" + portletName + "_" + entry.getKey() + "=" + value);
							}
						}

						return sb.toString();
				}

				return _parameterAnswer(parameters, name, args);
			},
			LiferayPortletURL.class, javax.portlet.RenderURL.class, javax.portlet.ResourceURL.class, javax.portlet.ActionURL.class);
	}

	private static Object _parameterAnswer(Map<String, String[]> parameters, String name, Object[] args) {
		switch (name) {
			case "getParameter":
				return parameters.containsKey(args[0]) ? parameters.get(args[0])[0] : null;
			case "getParameterMap":
				return parameters;
			case "getParameterNames":
				return Collections.enumeration(parameters.keySet());
			case "getParameterValues":
				return parameters.get(args[0]);
			case "getRenderParameters":
			case "getActionParameters":
			case "getResourceParameters":
				return _parametersProxy(parameters, name);
		}

		return _NONE;
	}

	private static Object _parametersProxy(Map<String, String[]> parameters, String getter) {
		return _proxy(
			(name, args) -> {
				switch (name) {
					case "getNames":
						return parameters.keySet();
					case "getValue":
						return _parameterAnswer(parameters, "getParameter", args);
					case "getValues":
						return parameters.get(args[0]);
					case "isEmpty":
						return parameters.isEmpty();
					case "size":
						return parameters.size();
					case "setValue":
						return parameters.put((String)args[0], new String[] {(String)args[1]});
					case "setValues":
						return parameters.put((String)args[0], (String[])args[1]);
				}

				return _NONE;
			},
			getter.equals("getActionParameters") ? javax.portlet.MutableActionParameters.class : getter.equals("getResourceParameters") ? javax.portlet.MutableResourceParameters.class : javax.portlet.MutableRenderParameters.class);
	}

	@SuppressWarnings("unchecked")
	private static <T> T _proxy(Answer answer, Class<?>... interfaces) {
		return (T)Proxy.newProxyInstance(StandInPortal.class.getClassLoader(), interfaces, _invocationHandler(answer));
	}

	private static void _setService(Class<?> utilClass, Object service) throws Exception {
		Field field = utilClass.getDeclaredField("_service");

		field.setAccessible(true);
		field.set(null, service);
	}

	private static synchronized void _start() throws Exception {
		if (_dataSource != null) {
			return;
		}

		LocaleUtil.setDefault("es", "ES", "");
		PropsUtil.setProps(new PropsImpl());

		// The portal's own implementation, but canonical URLs, which need a page (Layout)

		Portal portal = new PortalImpl();

		new PortalUtil().setPortal(
			(Portal)Proxy.newProxyInstance(
				StandInPortal.class.getClassLoader(), new Class<?>[] {Portal.class},
				(proxy, method, args) -> {
					if (method.getName().equals("getCanonicalURL")) {
						return args[0];
					}

					try {
						return method.invoke(portal, args);
					}
					catch (InvocationTargetException invocationTargetException) {
						throw invocationTargetException.getCause();
					}
				}));
		new LanguageUtil().setLanguage(new LanguageImpl());
		new LocalizationUtil().setLocalization(new LocalizationImpl());
		new SecureXMLFactoryProviderUtil().setSecureXMLFactoryProvider(new SecureXMLFactoryProviderImpl());
		new JSONFactoryUtil().setJSONFactory(new JSONFactoryImpl());
		new BeanPropertiesUtil().setBeanProperties(new BeanPropertiesImpl());

		// Database: HSQLDB, the portal's default embedded database, in the data folder

		JDBCDataSource dataSource = new JDBCDataSource();

		dataSource.setUrl("jdbc:hsqldb:file:" + new File(getDataDir(), "hypersonic/lportal").getAbsolutePath() + ";hsqldb.write_delay=false");
		dataSource.setUser("sa");

		_dataSource = dataSource;

		InfrastructureUtil.setDataSource(dataSource);
		DBManagerUtil.setDBManager(new DBManagerImpl());
		DBManagerUtil.setDB(DBType.HYPERSONIC, dataSource);

		try (Connection connection = dataSource.getConnection();
			ResultSet resultSet = connection.getMetaData().getTables(null, null, "COUNTER", null)) {

			if (!resultSet.next()) {

				// First start: the portal's Counter table, then the module's upgrade steps, as the
				// portal runs them when it first starts the bundle

				DBManagerUtil.getDB().runSQLTemplateString(
					"create table Counter (name VARCHAR(150) not null primary key, currentId LONG);", true);

				new DigitalMeetingsUpgradeStepRegistrator().register(
					(fromSchemaVersion, toSchemaVersion, upgradeSteps) -> {
						for (com.liferay.portal.kernel.upgrade.UpgradeStep upgradeStep : upgradeSteps) {
							try {
								upgradeStep.upgrade();
							}
							catch (Exception exception) {
								throw new IllegalStateException(exception);
							}
						}
					});
			}
		}

		// Counter (CounterLocalServiceUtil): the portal's Counter table, one row a name

		CounterLocalServiceUtil.setService(
			_proxy(
				(name, args) -> {
					// Each increment adds exactly one under the name in args[0]. A size argument,
					// by which the portal's counter would advance, is ignored.
					if (!name.equals("increment")) {
						return _NONE;
					}

					try (Connection connection = dataSource.getConnection()) {
						PreparedStatement preparedStatement = connection.prepareStatement(
							"update Counter set currentId = currentId + 1 where name = ?");

						preparedStatement.setString(1, (String)args[0]);

						if (preparedStatement.executeUpdate() == 0) {
							preparedStatement = connection.prepareStatement(
								"insert into Counter (name, currentId) values (?, 1)");

							preparedStatement.setString(1, (String)args[0]);
							preparedStatement.executeUpdate();
						}

						preparedStatement = connection.prepareStatement("select currentId from Counter where name = ?");

						preparedStatement.setString(1, (String)args[0]);

						ResultSet resultSet = preparedStatement.executeQuery();

						resultSet.next();

						return resultSet.getLong(1);
					}
				},
				CounterLocalService.class));

		// Mail (MailServiceUtil): prints every message instead of speaking SMTP

		new MailServiceUtil().setService(
			_proxy(
				(name, args) -> {
					if (!name.equals("sendEmail")) {
						return _NONE;
					}

					MailMessage mailMessage = (MailMessage)args[0];

					System.out.println(
						StringUtil.merge(
							new String[] {
								"mail from: " + mailMessage.getFrom(),
								"to: " + StringUtil.merge(mailMessage.getTo(), ", "),
								"subject: " + mailMessage.getSubject(),
								"body: " + mailMessage.getBody()
							},
							"\n"));

					return null;
				},
				MailService.class));

		// Sites (GroupLocalServiceUtil): every group id is a site named after it

		_setService(
			GroupLocalServiceUtil.class,
			_proxy(
				(name, args) -> {
					if (!name.equals("getGroup") && !name.equals("fetchGroup")) {
						return _NONE;
					}

					// Any id yields a site here, so getGroup never throws and fetchGroup never
					// returns null, unlike the portal for an id with no group.
					long groupId = (Long)args[0];

					return _proxy(
						(name2, args2) -> {
							switch (name2) {
								case "getGroupId":
									return groupId;
								case "getCompanyId":
									return COMPANY_ID;
								case "getName":
								case "getDescriptiveName":
									return "Sitio " + groupId;
								case "isSite":
									return true;
							}

							return _NONE;
						},
						Group.class);
				},
				com.liferay.portal.kernel.service.GroupLocalService.class));

		// Document library (DLFileEntryLocalServiceUtil): the files of a folder, each named by its uuid

		File documentsDir = new File(System.getProperty("standin.documents", getDataDir() + "/documents"));

		_setService(
			DLFileEntryLocalServiceUtil.class,
			_proxy(
				(name, args) -> {
					if (!name.equals("fetchDLFileEntryByUuidAndGroupId")) {
						return _NONE;
					}

					// Only the uuid in args[0] is matched against file names in the folder. The
					// group id in args[1] is echoed back by getGroupId but never used to filter,
					// and getTitle is the file name with its extension.
					File[] files = documentsDir.listFiles(
						(dir, fileName) -> fileName.equals(args[0]) || fileName.startsWith(args[0] + "."));

					if ((files == null) || (files.length == 0)) {
						return null;
					}

					File file = files[0];

					return _proxy(
						(name2, args2) -> {
							switch (name2) {
								case "getUuid":
									return args[0];
								case "getGroupId":
									return args[1];
								case "getTitle":
									return file.getName();
								case "getExtension":
									return file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf('.') + 1) : "";
								case "getSize":
									return file.length();
							}

							return _NONE;
						},
						com.liferay.document.library.kernel.model.DLFileEntry.class);
				},
				com.liferay.document.library.kernel.service.DLFileEntryLocalService.class));

		// Permissions (ResourceActionsUtil): no default actions to add

		new ResourceActionsUtil().setResourceActions(
			_proxy((name, args) -> name.startsWith("getModelResource") ? new ArrayList<>() : _NONE, ResourceActions.class));

		// Portal preferences (PortletPreferencesFactoryUtil): kept in memory

		Map<String, String[]> portalPreferences = new HashMap<>();

		new PortletPreferencesFactoryUtil().setPortletPreferencesFactory(
			_proxy(
				(name, args) -> name.equals("getPortalPreferences") ? _proxy((name2, args2) -> _preferencesAnswer(portalPreferences, true, name2, args2), com.liferay.portal.kernel.portlet.PortalPreferences.class) : _NONE,
				PortletPreferencesFactory.class));

		// OSGi services that the kernel looks up: captcha, HTML parser, expando

		BundleContext bundleContext = SystemBundleUtil.getBundleContext();

		bundleContext.registerService(CaptchaProvider.class, (CaptchaProvider)StandInCaptcha::new, null);
		// Only extractText is answered. The parser's other methods return null, false or zero
		// here.
		bundleContext.registerService(
			HtmlParser.class,
			(HtmlParser)_proxy((name, args) -> name.equals("extractText") ? new Source((String)args[0]).getTextExtractor().toString() : _NONE, HtmlParser.class),
			null);
		// Every ExpandoBridge has no attributes: each method whose name starts with getAttribute
		// returns a new empty HashMap, and the others return null, false or zero.
		bundleContext.registerService(
			ExpandoBridgeFactory.class,
			(ExpandoBridgeFactory)_proxy(
				(name, args) -> name.equals("getExpandoBridge") ? _proxy((name2, args2) -> name2.startsWith("getAttribute") ? new HashMap<>() : _NONE, com.liferay.expando.kernel.model.ExpandoBridge.class) : _NONE,
				ExpandoBridgeFactory.class),
			null);
	}

	private static String[] _values(Object value) {
		return (value instanceof String[]) ? (String[])value : new String[] {(String)value};
	}

	private void _addPortlet(String key, GenericPortlet genericPortlet) throws Exception {
		_start();

		String className = genericPortlet.getClass().getName();

		String descriptor = StringUtil.read(
			StandInPortal.class.getClassLoader(), "OSGI-INF/" + className + ".xml");

		Map<String, String> properties = new HashMap<>();

		Matcher matcher = _propertyPattern.matcher(descriptor);

		while (matcher.find()) {
			properties.put(matcher.group(1), matcher.group(2));
		}

		String portletName = properties.get("javax.portlet.name");

		if (genericPortlet instanceof DigitalMeetingsAdminPortlet) {

			// Item selector: its URL is the portal's item selector page for the criteria

			((DigitalMeetingsAdminPortlet)genericPortlet).setItemSelector(
				_proxy(
					(name, args) -> name.equals("getItemSelectorURL") ? _newPortletURL("com_liferay_item_selector_web_portlet_ItemSelectorPortlet", "0") : _NONE,
					ItemSelector.class));
		}

		Object portletContext = _proxy(
			(name, args) -> name.equals("getPortletContextName") ? "digitalmeetings-web" : _NONE,
			javax.portlet.PortletContext.class);

		genericPortlet.init(
			_proxy(
				(name, args) -> {
					switch (name) {
						case "getInitParameter":
							return properties.get("javax.portlet.init-param." + args[0]);
						case "getInitParameterNames":
							List<String> names = new ArrayList<>();

							for (String property : properties.keySet()) {
								if (property.startsWith("javax.portlet.init-param.")) {
									names.add(property.substring(25));
								}
							}

							return Collections.enumeration(names);
						case "getPortletContext":
							return portletContext;
						case "getPortletId":
						case "getPortletName":
							return portletName;
						case "getResourceBundle":
							ResourceBundle resourceBundle = ResourceBundle.getBundle(properties.get("javax.portlet.resource-bundle"), (Locale)args[0]);

							// The portal adds the portlet's title to the portlet's bundle

							return new ResourceBundle() {

								{
									setParent(resourceBundle);
								}

								@Override
								public Enumeration<String> getKeys() {
									return resourceBundle.getKeys();
								}

								@Override
								protected Object handleGetObject(String key) {
									return key.equals("javax.portlet.title") ? resourceBundle.getString("javax.portlet.title." + portletName) : null;
								}

							};
						case "getContainerRuntimeOptions":
							return new HashMap<>();
					}

					return _NONE;
				},
				com.liferay.portal.kernel.portlet.LiferayPortletConfig.class));

		portlets.put(key, genericPortlet);
	}

	private static final Object _NONE = new Object();

	private static JDBCDataSource _dataSource;
	private static final Pattern _propertyPattern = Pattern.compile(
		"<property name=\"([^\"]+)\"[^>]*value=\"([^\"]*)\"");
	private static final Pattern _tokenPattern = Pattern.compile("(?:[^\\s\"]|\"[^\"]*\")+");

	private final Map<String, Object> _preferences = new HashMap<>();
	private final Map<String, Object> _session = new HashMap<>();

	private interface Answer {

		public Object answer(String name, Object[] args) throws Throwable;

	}

}
