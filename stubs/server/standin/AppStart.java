/*
 * The README's start command: runs the stand-in servers and starts the app under Robolectric (its
 * Application, then the manifest's launcher activity), printing each screen that comes to the front.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dseconds=N]
 */
package standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        server.start();
        try {
            AppHost host = new AppHost(System.out);
            host.launch();
            host.run(Long.getLong("seconds", 5) * 1000);
        } finally {
            server.stop();
        }
    }
}
