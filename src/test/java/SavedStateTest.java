/*
 * Runs the MIDlet with file-backed record stores and sets settings, a bookmark and three jobs,
 * then presses Exit while one download is running. It then overwrites the static state and starts
 * the MIDlet again in the same home folder. The settings, the bookmark and the two unfinished jobs
 * must come back, and the finished job must not. The interrupted job must resume with a Range
 * starting at the byte count held at Exit.
 */
import static org.junit.Assert.*;


import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/**
 * Saved state: Exit saves settings, unfinished jobs and bookmarks; the next start loads them.
 */
public class SavedStateTest {
    private final Server server = new Server();

    @Test
    public void exitSavesAndTheNextStartLoadsAndGoesOn() throws Exception {
        // record stores in files, so that they outlast the MIDlet
        Phone phone = new Phone("--rms", "file");
        Phone.settings("/c/", "01:02", "03:04", "2", "1");
        BookmarkList.bookmarks.addElement("http://one/a.zip");

        byte[] data = server.serve("/big.bin", 100000);
        server.serve("/small.bin", 1000);
        JobItem finished = Phone.addJob(server.url("/small.bin"), "/c/", 0, "", "");
        Phone.until(() -> finished.status == 1, 5000);
        // /manual.bin is never served; in mode 2 it is never requested, but it must still be saved
        // with its login and password.
        Phone.addJob(server.url("/manual.bin"), "/c/", 2, "user", "secret");
        server.delay = 20;
        JobItem running = Phone.addJob(server.url("/big.bin"), "/c/", 0, "", "");
        // At least one second of elapsed time lets the restored elapsed value be told apart from
        // zero.
        Phone.until(() -> running.elapsed >= 1, 5000);
        Phone.press("Exit");
        // Exit is expected to pause the running job, so its state is read only once it has stopped
        // growing.
        assertEquals(3, running.status);
        int saved = running.state;

        // as on a new start of the phone's VM
        SettingsForm.startTime = "00:00";
        // These differ from the values set above, so the checks after the restart pass only if the
        // stored settings are loaded.
        SettingsForm.maxSimultaneous = 3;
        SettingsForm.savePath = "";
        // With the vector cleared, the bookmark checked after the restart can only come from the
        // record store.
        BookmarkList.bookmarks.removeAllElements();
        server.delay = 0;
        phone.start();
        Phone.key(Canvas.FIRE);
        MainForm main = Phone.waitFor(MainForm.class);

        assertEquals("01:02", SettingsForm.startTime);
        assertEquals("03:04", SettingsForm.stopTime);
        assertEquals(2, SettingsForm.maxSimultaneous);
        assertEquals(1, SettingsForm.timeoutSeconds);
        assertEquals("/c/", SettingsForm.savePath);
        assertEquals("[http://one/a.zip]", BookmarkList.bookmarks.toString());
        // Only two jobs are listed because the finished job is expected not to be saved.
        assertEquals(2, main.size());
        JobItem manual = (JobItem) main.get(0);
        assertEquals(server.url("/manual.bin"), manual.address);
        assertEquals("/c/", manual.saveTo);
        assertEquals("manual.bin", manual.name);
        assertEquals(2, manual.startMode);
        assertEquals("user", manual.login);
        assertEquals("secret", manual.password);
        assertEquals(3, manual.status);
        JobItem loaded = (JobItem) main.get(1);
        assertTrue(loaded.elapsed >= 1);
        Phone.until(() -> loaded.status == 1, 10000);
        // The restored job asks for the bytes from the saved count onward and sends no
        // authorization.
        assertTrue(server.requests.contains("/big.bin bytes=" + saved + "- null"));
        assertArrayEquals(data, phone.file("c/big.bin"));
    }
}
