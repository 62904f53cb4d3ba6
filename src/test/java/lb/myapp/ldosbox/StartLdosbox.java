/*
 * Runs the app once under Robolectric through AppRun.launch and prints each line AppRun.screen()
 * returns; it asserts nothing, so it only fails if the launch throws.
 */
package lb.myapp.ldosbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): launches Ldosbox as Android does and prints what the screen shows.
 * mvn -q test -Dtest=StartLdosbox -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartLdosbox {
	@Test
	public void start() {
		AppRun.launch();
		for (String line : AppRun.screen())
			System.out.println(line);
	}
}
