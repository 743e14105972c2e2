package pelraro;

import java.io.File;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test class in the app whose package holds it (or the app named by the system property
 * "app"): that app's manifest and resource apk, as res.sh builds them.
 */
public class app_runner extends RobolectricTestRunner
{
	public app_runner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected Properties getBuildSystemApiProperties()
	{
		String app = System.getProperty("app", getTestClass().getJavaClass().getPackage().getName());
		File apps = new File(System.getProperty("apps.dir", "target/apps"));
		Properties properties = new Properties();
		properties.setProperty("android_merged_manifest", new File(apps, app + "/AndroidManifest.xml").getAbsolutePath());
		properties.setProperty("android_resource_apk", new File(apps, app + ".ap_").getAbsolutePath());
		properties.setProperty("android_merged_assets", new File("src/main/assets").getAbsolutePath());
		properties.setProperty("android_custom_package", app);
		return properties;
	}
}
