/*
 * Shows the shared static bookmark vector as an implicit list and changes both together, so list
 * row i and vector element i hold the same address. Choose hands the selected string back to the
 * owning NewJobForm. Add and Edit open an AddressForm, which later calls addBookmark; the addMode
 * flag set just before tells addBookmark whether to append or overwrite the selected row. Delete
 * removes the row from both the list and the vector.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Bookmark list
 */
public final class BookmarkList
        extends List
        implements CommandListener
{
    /**
     * Bookmars list
     */
    public static Vector bookmarks = new Vector();

    /**
     * NewJobForm instance
     */
    private NewJobForm owner;

    /**
     * 'Cancel' command.
     */
    private Command cancelCommand = new Command("Cancel", Command.BACK, 0);

    /**
     * 'Choose' command.
     */
    private Command chooseCommand = new Command("Choose", Command.OK, 0);

    /**
     * 'Add' command.
     */
    private Command addCommand = new Command("Add", Command.OK, 0);

    /**
     * 'Edit' command.
     */
    private Command editCommand = new Command("Edit", Command.OK, 0);

    /**
     * 'Delete' command.
     */
    private Command deleteCommand = new Command("Delete", Command.OK, 0);
    
    /**
     * Add or edit mode
     */
    private boolean addMode = true;

    /**
     * Create bookmark list
     */
    public BookmarkList(NewJobForm owner)
    {
    	super("Bookmark", List.IMPLICIT);
        this.owner = owner;

        addCommand(cancelCommand);
        addCommand(chooseCommand);
        addCommand(addCommand);
        addCommand(editCommand);
        addCommand(deleteCommand);
        setCommandListener(this);

        // Add bookmarks
        for (int i = 0; i < bookmarks.size(); i++) {
        	this.append("" + bookmarks.elementAt(i), null);
        }

        // Set current display
        this.owner.getDisplay().setCurrent(this);
    }

    /**
     * Handle command actions.
     */
    public final void commandAction(Command c, Displayable d) {
    	// Read once, before the branches; -1 means nothing is selected, and Choose, Edit and
    	// Delete all check for it.
    	int selected = this.getSelectedIndex();
        
    	if (c == this.cancelCommand) {
            this.owner.getDisplay().setCurrent(this.owner);
        }
        else if (c == this.chooseCommand) {
        	if (selected != -1) {
                this.owner.setAddress(this.getString(selected));
        	}
        }
        else if (c == this.addCommand) {
        	this.addMode = true;
            new AddressForm(this, "http://");
        }
        else if (c == this.editCommand) {
        	// addMode is cleared even when nothing is selected, although no form opens in that
        	// case.
        	this.addMode = false;
        	if (selected != -1) {
                new AddressForm(this, this.getString(selected));
        	}
        }
        else if (c == this.deleteCommand) {
        	if (selected != -1) {
         		// Both removals use the same index, which keeps the visible rows and the shared
         		// vector aligned for the next save.
         		this.delete(selected);
        		bookmarks.removeElementAt(selected);
        	}
        }
    }
    
    /**
     * Lets AddressForm reach the display through this list, without needing the NewJobForm owner.
     */
    public final Display getDisplay() {
    	return this.owner.getDisplay();
    }
    
    /**
     * Add bookmark
     */
    public final void addBookmark(String address)
    {
    	// Modify internal list
    	if (this.addMode)
    	{
            this.append(address, null);
    		bookmarks.addElement(address);
    	}
    	else
    	{
    		// Overwrites the row still selected when the AddressForm opened; editing row 2
    		// replaces list entry 2 and vector element 2.
    		this.set(this.getSelectedIndex(), address, null);
    		bookmarks.setElementAt(address, this.getSelectedIndex());
    	}

    	// Return to list
        this.owner.getDisplay().setCurrent(this);
    }
}
