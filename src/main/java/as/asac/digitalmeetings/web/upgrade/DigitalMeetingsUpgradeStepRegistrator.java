/*
 * Registers one upgrade step, from schema 0.0.0 to 1.0.0, that reads META-INF/sql/tables.sql
 * through the bundle's class loader and runs it as an SQL template, creating the tables the
 * service classes query.
 */
package as.asac.digitalmeetings.web.upgrade;

import com.liferay.portal.kernel.upgrade.UpgradeProcess;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.upgrade.registry.UpgradeStepRegistrator;

import org.osgi.service.component.annotations.Component;

/**
 * Creates the module's tables the first time the portal starts the bundle.
 */
@Component(service = UpgradeStepRegistrator.class)
public class DigitalMeetingsUpgradeStepRegistrator
	implements UpgradeStepRegistrator {

	@Override
	public void register(Registry registry) {
		registry.register(
			"0.0.0", "1.0.0",
			new UpgradeProcess() {

				@Override
				protected void doUpgrade() throws Exception {
					// The true argument makes any failing statement fail the upgrade.
					runSQLTemplateString(
						StringUtil.read(
							DigitalMeetingsUpgradeStepRegistrator.class.
								getClassLoader(),
							"META-INF/sql/tables.sql"),
						true);
				}

			});
	}

}
