/*
 * Collects the address, save folder, file name, start mode and server login for a new download,
 * and hands them to MainForm.addJob on Start. Folder and Bookmarks open a FolderBrowser or
 * BookmarkList with this form as host. Those call back setSavePath or setAddress, which fill the
 * field and show this form again. Editing the address rewrites the name field with the text after
 * the last slash. The address given on Start is kept in a static field, so the next form opens
 * with it.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Form for setting parameters for new job
 */
public final class NewJobForm
        extends Form
        implements CommandListener, ItemStateListener, JobHost
{
    /**
     * Last entered job address
     */
    private static String defaultUrl = "http://";

    /**
     * Parent main form.
     */
    private MainForm owner;

    /**
     * 'Cancel' command.
     */
    private Command cancelCommand = new Command("Cancel", Command.BACK, 0);

    /**
     * 'Start' command.
     */
    private Command startCommand = new Command("Start", Command.OK, 0);

    /**
     * 'Select the folder' command.
     */
    private Command folderCommand = new Command("select the folder", Command.OK, 0);

    /**
     * 'Bookmarks' command
     */
    private Command bookmarksCommand = new Command("Bookmarks", Command.OK, 0);

    /**
     * Input fields.
     */
    private TextField addressField = new TextField("Address", defaultUrl, 255, TextField.URL);
    /**
     * Starts from the shared savePath, which the Start command overwrites, so the last folder used
     * carries over into later forms and into saved settings.
     */
    private TextField savePathField = new TextField("Save :", SettingsForm.savePath, 255, TextField.URL);
    private TextField nameField = new TextField("Name", "", 255, TextField.URL);

    /**
     * The selected index 0, 1 or 2 becomes the job's start mode; MainForm treats 0 as immediate
     * and 1 as scheduled.
     */
    private ChoiceGroup startModeGroup;
    
    /**
     * Server parameters fields
     */
    private TextField loginField    = new TextField("Login to the server :\r\nNama", "", 255, TextField.ANY);
    private TextField passwordField = new TextField("Password", "", 255, TextField.ANY);

    /**
     * Create job form and bind "Cancel" and "Start" commands.
     */
    public NewJobForm(MainForm owner)
    {
    	super("new injection");
    	String[] choices = {"Immediately", "Scheduling", "Manually"};
    	this.startModeGroup = new ChoiceGroup("Start :", Choice.EXCLUSIVE, choices, null);
        this.owner = owner;

        addCommand(cancelCommand);
        addCommand(startCommand);
        addCommand(folderCommand);
        addCommand(bookmarksCommand);

        setCommandListener(this);
        setItemStateListener(this);

        append(addressField);
        append(savePathField);
        append(nameField);
        append(startModeGroup);
        append(loginField);
        append(passwordField);

        // Set current display
        this.getDisplay().setCurrent(this);
    }

    /**
     * Returns current display.
     */
    public final Display getDisplay(){
    	return this.owner.getDisplay();
    }

    /**
     * Handle command actions.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == this.cancelCommand) {
            this.getDisplay().setCurrent(this.owner);
        }
        else if (c == this.startCommand) {
            // The raw field text is stored here; the trailing slash that addJob may add applies
            // only to its own copy of the path.
            NewJobForm.defaultUrl = addressField.getString();
            SettingsForm.savePath = savePathField.getString();
            this.owner.addJob(
                        NewJobForm.defaultUrl,
                        SettingsForm.savePath,
                        nameField.getString(),
                        startModeGroup.getSelectedIndex(),
                        loginField.getString(),
                        passwordField.getString()
            );
        }
        else if (c == this.folderCommand) {
            // FolderBrowser reports the chosen folder through the JobHost method setSavePath.
            new FolderBrowser(this);
        }
        else if (c == this.bookmarksCommand) {
            // BookmarkList shows itself on construction and calls setAddress when an entry is
            // chosen.
            new BookmarkList(this);
        }
    }

    /**
     * Set new save path which was selected by user
     */
    public final void setSavePath(String path) {
        this.savePathField.setString(path);
        
        // Return to this form
        this.getDisplay().setCurrent(this);
    }
    
    /**
     * Set new address from bookmarks
     */
    public final void setAddress(String address) {
        this.addressField.setString(address);
        
        // Return to this form
        this.getDisplay().setCurrent(this);
    }

    /**
     * Item statte changed event
     */
    public final void itemStateChanged(Item item) {
    	if (item == addressField) {
    	    String url = addressField.getString();
    	    String name = url.substring(url.lastIndexOf('/')+1);
            nameField.setString(name);
    	}
    }
}
