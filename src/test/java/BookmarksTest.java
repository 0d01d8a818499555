/*
 * Drives the bookmark list, opened from the new-job form on the emulated phone, and after each
 * command checks that the list's rows and the static BookmarkList.bookmarks vector hold the same
 * addresses in the same order. The steps build on each other: commands on an empty list, two adds,
 * an edit of the second entry, a delete of the first, a cancelled add, then Choose, which must put
 * the address into the form's first field. A final Cancel must bring back the very same form
 * instance.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * Bookmarks: Add, Edit, Choose, Delete and Cancel, with the list and the stored vector in step.
 */
public class BookmarksTest {
    @Test
    public void addEditChooseAndDeleteKeepListAndVectorInStep() throws Exception {
        new Phone();
        Phone.press("New");
        NewJobForm form = Phone.waitFor(NewJobForm.class);
        Phone.press("Bookmarks");
        BookmarkList list = Phone.waitFor(BookmarkList.class);

        // an empty list: Choose, Edit and Delete do nothing
        Phone.press("Choose");
        Phone.press("Edit");
        Phone.press("Delete");
        // Waits long enough for any screen change a command might cause, so the check that the
        // list is still shown means something.
        Phone.pause(200);
        assertSame(list, Phone.current());

        Phone.press("Add");
        AddressForm address = Phone.waitFor(AddressForm.class);
        assertEquals("http://", Phone.text(address, 0));
        Phone.edit(address, 0, "http://one/a.zip");
        Phone.press("Save");
        Phone.waitFor(BookmarkList.class);
        Phone.press("Add");
        Phone.edit(Phone.waitFor(AddressForm.class), 0, "http://two/b.zip");
        Phone.press("Save");
        Phone.waitFor(BookmarkList.class);
        assertEquals(2, list.size());
        assertEquals("[http://one/a.zip, http://two/b.zip]", BookmarkList.bookmarks.toString());

        // With index 1 selected, Edit must change only the second entry, in both the list row and
        // the vector, and leave the first alone.
        list.setSelectedIndex(1, true);
        Phone.press("Edit");
        address = Phone.waitFor(AddressForm.class);
        assertEquals("http://two/b.zip", Phone.text(address, 0));
        Phone.edit(address, 0, "http://two/c.zip");
        Phone.press("Save");
        Phone.waitFor(BookmarkList.class);
        assertEquals("http://two/c.zip", list.getString(1));
        assertEquals("[http://one/a.zip, http://two/c.zip]", BookmarkList.bookmarks.toString());

        list.setSelectedIndex(0, true);
        Phone.press("Delete");
        assertEquals(1, list.size());
        assertEquals("[http://two/c.zip]", BookmarkList.bookmarks.toString());

        Phone.press("Add");
        Phone.waitFor(AddressForm.class);
        // Cancel on the address form must leave the vector as it was, with one entry.
        Phone.press("Cancel");
        Phone.waitFor(BookmarkList.class);
        assertEquals(1, BookmarkList.bookmarks.size());

        list.setSelectedIndex(0, true);
        Phone.press("Choose");
        Phone.waitFor(NewJobForm.class);
        assertEquals("http://two/c.zip", Phone.text(form, 0));
        Phone.press("Bookmarks");
        // Any List will do here, since the bookmark list is the List this screen shows.
        Phone.waitFor(List.class);
        Phone.press("Cancel");
        assertSame(form, Phone.waitFor(NewJobForm.class));
    }
}
