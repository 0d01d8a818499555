import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Address form: allows to add or edit a bookmark address
 */
public final class AddressForm
        extends Form
        implements CommandListener
{
    /**
     * Parent bookmarks list
     */
    private BookmarkList bookmarks;

    /**
     * 'Cancel' command.
     */
    private Command cancelCommand = new Command("Cancel", Command.BACK, 0);

    /**
     * 'Save' command.
     */
    private Command saveCommand = new Command("Save", Command.OK, 0);
    
    /**
     * At most 255 characters, with URL input constraint.
     */
    private TextField addressField = new TextField("Address:", "", 255, TextField.URL);

    /**
     * Create address form and bind "Cancel" and "Save" commands.
     */
    public AddressForm(BookmarkList bookmarks, String address)
    {
    	super("nomorsatu");
        this.bookmarks = bookmarks;
        addressField.setString(address);

        addCommand(cancelCommand);
        addCommand(saveCommand);

        append(addressField);

        setCommandListener(this);
        // The form shows itself, so constructing it is enough to open it.
        this.bookmarks.getDisplay().setCurrent(this);
    }

    /**
     * Handle command actions.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == this.cancelCommand) {
            // Cancel leaves the bookmark list and the shared vector unchanged.
            this.bookmarks.getDisplay().setCurrent(this.bookmarks);
        }
        else if (c == this.saveCommand) {
            // addBookmark decides between append and replace from the list's mode and switches
            // back to the list.
            this.bookmarks.addBookmark(addressField.getString());
        }
    }
}
