import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * Settings: Ok applies the fields and the job tick's period; Cancel, or Ok with a bad number, keeps
 * them; the folder chosen in the browser goes into the field only.
 */
public class SettingsTest {
    @Test
    public void okAppliesTheFieldsAndRestartsTheJobTick() throws Exception {
        new Phone();
        Phone.settings("/e/", "01:30", "02:45", "2", "1");
        assertEquals("/e/", SettingsForm.savePath);
        assertEquals("01:30", SettingsForm.startTime);
        assertEquals("02:45", SettingsForm.stopTime);
        assertEquals(2, SettingsForm.maxSimultaneous);
        assertEquals(1, SettingsForm.timeoutSeconds);
        // the tick now comes every second: an immediate job fails on it well before 5 s
        JobItem job = Phone.addJob("http://127.0.0.1:1/none", "/c/", 0, "", "");
        long added = System.currentTimeMillis();
        Phone.until(() -> job.status == 2, 2500);
        assertTrue(System.currentTimeMillis() - added < 2500);
    }

    @Test
    public void cancelOrABadNumberKeepsTheSettingsAndTheFolderGoesIntoTheFieldOnly() throws Exception {
        new Phone();
        int uploads = SettingsForm.maxSimultaneous;
        int timeout = SettingsForm.timeoutSeconds;
        String path = SettingsForm.savePath;
        Phone.press("Settings");
        SettingsForm form = Phone.waitFor(SettingsForm.class);
        Phone.edit(form, 3, "9");
        Phone.edit(form, 0, "/x/");
        // Ok with a timeout below 1 or an empty number changes nothing and stays on the form
        Phone.edit(form, 4, "0");
        Phone.press("Ok");
        Phone.edit(form, 4, "");
        Phone.press("Ok");
        Phone.pause(300);
        assertSame(form, Phone.current());
        assertEquals(timeout, SettingsForm.timeoutSeconds);
        Phone.press("cancel");
        Phone.waitFor(MainForm.class);
        assertEquals(uploads, SettingsForm.maxSimultaneous);
        assertEquals(path, SettingsForm.savePath);

        Phone.press("Settings");
        form = Phone.waitFor(SettingsForm.class);
        Phone.press("select the folder");
        List roots = Phone.waitFor(List.class);
        assertEquals("c/", roots.getString(0));
        Phone.key(Canvas.FIRE);
        Phone.until(() -> ((List) Phone.current()).getTitle().equals("/c/"), 2000);
        Phone.press("Select");
        Phone.waitFor(SettingsForm.class);
        assertEquals("/c/", Phone.text(form, 0));
        assertEquals(path, SettingsForm.savePath);
    }
}
