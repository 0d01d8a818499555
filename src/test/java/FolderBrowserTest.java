/*
 * Lays out the phone's roots with folders e and c, a sub-folder c/music and a plain file, then
 * walks the folder browser with the fire key. It checks each listing's title and rows, and the
 * path handed back to the new-job form's second field. At the end it reads the emulator file
 * system's list of open connections by reflection, and that list must be empty.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.microedition.ImplFactory;

/**
 * Folder browser: roots, Open into a folder listing its sub-folders only, Select back to the form;
 * no folder's connection stays open.
 */
public class FolderBrowserTest {
    @Test
    public void opensFoldersAndHandsTheChosenOneBack() throws Exception {
        Phone phone = new Phone();
        new File(phone.roots, "e").mkdirs();
        new File(phone.roots, "c/music").mkdirs();
        new File(phone.roots, "c/notes.txt").createNewFile();

        Phone.press("New");
        NewJobForm form = Phone.waitFor(NewJobForm.class);
        Phone.press("select the folder");
        List list = Phone.waitFor(List.class);
        assertEquals(2, list.size());
        // Roots can be listed in either order, so the index of c/ is found before it is selected.
        int c = list.getString(0).equals("c/") ? 0 : 1;
        assertEquals("c/", list.getString(c));
        list.setSelectedIndex(c, true);
        Phone.key(Canvas.FIRE);
        Phone.until(() -> ((List) Phone.current()).getTitle().equals("/c/"), 2000);
        list = (List) Phone.current();
        // notes.txt is a file, so music/ is the only row.
        assertEquals(1, list.size());
        assertEquals("music/", list.getString(0));
        Phone.key(Canvas.FIRE);
        Phone.until(() -> ((List) Phone.current()).getTitle().equals("/c/music/"), 2000);
        // An empty folder gives an empty list, not an error.
        assertEquals(0, ((List) Phone.current()).size());

        Phone.press("Select");
        Phone.waitFor(NewJobForm.class);
        assertEquals("/c/music/", Phone.text(form, 1));
        // each folder's connection is closed once it is listed
        Object files = ImplFactory.getCGFImplementation("file:///");
        Field open = files.getClass().getDeclaredField("openConnection");
        open.setAccessible(true);
        // openConnection is a private field of the emulator's file-system implementation, so
        // reflection is the only way to count its entries.
        assertEquals(0, ((java.util.List<?>) open.get(files)).size());
    }
}
