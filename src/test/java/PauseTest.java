import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The phone pauses the MIDlet and starts it again: the screen shown before comes back.
 */
public class PauseTest {
    @Test
    public void startAfterPauseShowsTheScreenShownBefore() throws Exception {
        new Phone();
        Phone.press("New");
        NewJobForm form = Phone.waitFor(NewJobForm.class);
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Phone.pause(300);
        assertSame(form, Phone.current());
    }
}
