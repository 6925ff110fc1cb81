package start;

import android.os.Looper;

import com.cocos.game.AppActivity;
import com.sg.pf.PlatMr;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the server stand-in, the game activity, then each line of standard
 * input handed to PlatMr.exeMessage; the script bridge stand-in prints each reply.
 */
@RunWith(RobolectricTestRunner.class)
public class GameConsole {
    public static void main(String[] args) {
        // Exit code 0 when the run succeeded, 1 otherwise.
        System.exit(JUnitCore.runClasses(GameConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInServer.start();
        // setup takes the activity through create, start and resume.
        Robolectric.buildActivity(AppActivity.class).setup();
        // Lets the game's init and first replies finish before any input is read.
        pump(3000);
        // The guest captcha switch: the key of the server's game config that turns it on is kept
        // hidden, so the stand-in can't name it; the start sets it as the init would.
        if ("yes".equals(System.getProperty("standin.captcha"))) {
            InitConfigManager.getInstance().setDirectGuideOpen(true);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Blank lines are skipped; the others are trimmed before they are handed over.
            if (!line.trim().isEmpty()) {
                PlatMr.exeMessage(line.trim());
                // Three seconds after each message so that its replies are printed before the next
                // line.
                pump(3000);
            }
        }
    }

    /** Runs the main looper for the given time, so that background replies reach the game. */
    static void pump(long ms) throws InterruptedException {
        // Uses wall-clock time, so background threads really run while the main looper is idled
        // every 20 ms.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
