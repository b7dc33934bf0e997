package com.dalvetra.ai.book;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, against the server that -Dapi.base names, and prints
 * the screen in front and the texts on it. Not part of the test suite. -Dapp.steps takes
 * comma-separated steps: a number lets that many ms pass, "back" presses back, any other text taps
 * the view showing it. README.md tells how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        AppDriver driver = new AppDriver(null);
        driver.launch();
        driver.run(2000);
        System.out.println(driver.describe());
        for (String step : System.getProperty("app.steps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            if (step.matches("\\d+")) {
                driver.run(Long.parseLong(step));
            } else if (step.equals("back")) {
                driver.back();
            } else {
                driver.click(step);
                driver.run(2000);
            }
            System.out.println("\n[" + step + "] " + driver.describe());
        }
    }
}
