import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Application settings
 */
public final class SettingsForm
        extends Form
        implements CommandListener, JobHost
{
    /**
     * Default start time
     */
    public static String startTime = "00:00";
    
    /**
     * Default stop time
     */
    public static String stopTime = "06:00";
    
    /**
     * Default simulteneously uploads' count
     */
    public static int maxSimultaneous = 3;
    
    /**
     * Default timeout between uploads
     */
    public static int timeoutSeconds = 5;
    
    /**
     * Save path
     */
    public static String savePath = "";

    /**
     * Parent main form.
     */
    private MainForm owner;

    /**
     * Input fields.
     */
    private TextField savePathField = new TextField("save", savePath, 255, TextField.URL);
    /**
     * Five characters fit "HH:MM"; ANY allows the colon. The format is not checked here;
     * applyScheduleTimes parses it.
     */
    private TextField scheduleField = new TextField("schedule\r\nrun", startTime, 5, TextField.ANY);
    private TextField stopField     = new TextField("stop in", stopTime, 5, TextField.ANY);
    /**
     * Up to two characters; 0 makes canStartJob always false.
     */
    private TextField uploadsField  = new TextField("uploads simultaneously", "" + maxSimultaneous, 2, TextField.NUMERIC);
    /**
     * Must be at least 1, since restartResumeTimer uses it as the timer period.
     */
    private TextField timeoutField  = new TextField("timeout with", "" + timeoutSeconds, 2, TextField.NUMERIC);

    /**
     * 'Ok' command
     */
    private Command okCommand = new Command("Ok", Command.OK, 0);
    
    /**
     * 'Cancel' command
     */
    private Command cancelCommand = new Command("cancel", Command.BACK, 0);

    /**
     * 'Select the folder' command
     */
    private Command folderCommand = new Command("select the folder", Command.OK, 0);

    /**
     * Create settings form and bind "Cancel", "Ok" and "Select the folder" commands.
     */
    public SettingsForm(MainForm owner)
    {
    	super("settings");
        
        // Save owner parameter
        this.owner = owner;

        // Setup input fields
        this.append(savePathField);
        this.append(scheduleField);
        this.append(stopField);
        this.append(uploadsField);
        this.append(timeoutField);

        addCommand(cancelCommand);
        addCommand(okCommand);
        addCommand(folderCommand);

        setCommandListener(this);

        // Set current display
        this.owner.getDisplay().setCurrent(this);
    }

    /**
     * Handle command actions.
     */
    public final void commandAction(Command c, Displayable d)
    {
        if (c == this.cancelCommand) {
            this.owner.getDisplay().setCurrent(this.owner);
        }
        else if (c == this.okCommand) {
        	// Both numbers are read first: an empty or non-numeric one, or a timeout below 1, changes
        	// nothing and keeps this form shown.
        	int uploads, timeout;
        	try {
        	    uploads = Integer.parseInt(uploadsField.getString());
        	    timeout = Integer.parseInt(timeoutField.getString());
        	} catch (NumberFormatException nfe) {
        	    return;
        	}
        	if (timeout < 1) return;
        	// Save parameters
        	savePath = savePathField.getString();
        	startTime = scheduleField.getString();
        	stopTime = stopField.getString();
        	maxSimultaneous = uploads;
        	// restartResumeTimer applies the new period after both numbers have parsed.
        	timeoutSeconds = timeout;
        	// Reconfigure scheduler
        	this.owner.restartResumeTimer();
            // Return to main form
            this.owner.getDisplay().setCurrent(this.owner);
        }
        else if (c == this.folderCommand) {
            // The folder comes back through setSavePath into the field only.
            new FolderBrowser(this);
        }
    }

    /**
     * Returns current display.
     */
    public final Display getDisplay(){
    	return this.owner.getDisplay();
    }

    /**
     * Set new save path which was selected by user
     */
    public final void setSavePath(String path) {
        // Changes only the field; the static savePath is updated on Ok.
        this.savePathField.setString(path);
        
        // Return to this form
        this.getDisplay().setCurrent(this);
    }
}
