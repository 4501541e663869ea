// Starts the stand-in of StandInServer when a test run begins (surefire's "listener" property),
// for the tests and the start alike: on the port of the proxy settings, with the data of
// stubs/server/data and the key store that the build makes (system properties standin.data,
// standin.keystore and standin.password).
package standin;

import java.nio.file.Paths;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StandInListener extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		StandInServer.start(Integer.parseInt(System.getProperty("http.proxyPort")), Paths.get(System.getProperty("standin.data")),
				Paths.get(System.getProperty("standin.keystore")), System.getProperty("standin.password").toCharArray());
	}
}
