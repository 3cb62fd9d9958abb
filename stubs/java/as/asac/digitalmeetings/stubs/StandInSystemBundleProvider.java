/*
 * The framework starts once, when the class loads; stop() waits up to ten seconds for it to halt.
 */
package as.asac.digitalmeetings.stubs;

import com.liferay.portal.kernel.module.util.SystemBundleProvider;

import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Stand-in for the portal's OSGi framework: an embedded Apache Felix, the service registry that
 * the kernel's OSGi lookups (SystemBundleUtil) reach in the stand-in host.
 */
public class StandInSystemBundleProvider implements SystemBundleProvider {

	@Override
	public Bundle getSystemBundle() {
		return _framework;
	}

	@Override
	public int order() {
		return 1;
	}

	public static void stop() throws Exception {
		_framework.stop();
		_framework.waitForStop(10000);
	}

	private static final Framework _framework;

	static {
		Map<String, String> configuration = new HashMap<>();

		configuration.put(
			Constants.FRAMEWORK_STORAGE, StandInPortal.getDataDir() + "/felix-cache");
		configuration.put(
			Constants.FRAMEWORK_STORAGE_CLEAN,
			Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);

		_framework = new FrameworkFactory().newFramework(configuration);

		try {
			_framework.start();
		}
		catch (BundleException bundleException) {
			throw new ExceptionInInitializerError(bundleException);
		}
	}

}
