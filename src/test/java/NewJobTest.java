/*
 * Fills the new-job form field by field and checks the JobItem that Start appends to the main
 * form. It then checks that the next form keeps the last address and folder, and that Cancel adds
 * no job.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

/**
 * New job: the form, its name from the address, Start and Cancel.
 */
public class NewJobTest {
    @Test
    public void startAddsTheJobAndCancelAddsNothing() throws Exception {
        new Phone();
        MainForm main = Phone.waitFor(MainForm.class);
        Phone.press("New");
        NewJobForm form = Phone.waitFor(NewJobForm.class);
        assertEquals("http://", Phone.text(form, 0));
        assertEquals(SettingsForm.savePath, Phone.text(form, 1));

        Phone.edit(form, 0, "http://127.0.0.1/files/song.mp3");
        // Editing the address fires the form's item listener, which is expected to fill the name
        // field with the part after the last slash.
        assertEquals("song.mp3", Phone.text(form, 2));
        // The folder is typed without a trailing slash; the job's saveTo is expected to end with
        // '/'.
        Phone.edit(form, 1, "/c/music");
        // With the name left empty, the job's name is expected to fall back to the one taken from
        // the address.
        Phone.edit(form, 2, "");
        ((ChoiceGroup) form.get(3)).setSelectedIndex(2, true);
        Phone.press("Start");
        Phone.waitFor(MainForm.class);

        assertEquals(1, main.size());
        JobItem job = (JobItem) main.get(0);
        assertEquals("http://127.0.0.1/files/song.mp3", job.address);
        assertEquals("/c/music/", job.saveTo);
        assertEquals("song.mp3", job.name);
        assertEquals(2, job.startMode);
        // Mode 2, Manually, leaves the job in waiting status 3.
        assertEquals(3, job.status);

        Phone.press("New");
        form = Phone.waitFor(NewJobForm.class);
        assertEquals("http://127.0.0.1/files/song.mp3", Phone.text(form, 0));
        assertEquals("/c/music", Phone.text(form, 1));
        Phone.press("Cancel");
        Phone.waitFor(MainForm.class);
        assertEquals(1, main.size());
    }
}
