import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * MobilGet application entry point.
 */
public class MobilGet extends MIDlet {
	/**
	 * Filled from the MIDlet-Version property in the constructor and read by the splash screen
	 * when painting.
	 */
	public static String version = "";

    /**
     * Current display.
     */
    private Display display;

    /**
     * Main form.
     */
    private MainForm mainForm = new MainForm(this);

    /**
     * Splash screen.
     */
    private SplashCanvas splashScreen = new SplashCanvas(mainForm);
    
    /**
     * Previous active screen if application was paused
     */
    private Displayable pausedScreen;
    
    /**
     * Field initializers run before this body, so MainForm and SplashCanvas, whose countdown
     * thread is already running, exist before display is assigned.
     */
    public MobilGet() {
    	version = getAppProperty("MIDlet-Version");
        this.display = Display.getDisplay(this);
    }

    /**
     * Show splash screen on application startup
     */
    public final void startApp() {
        // pausedScreen is set only by pauseApp, so null here means a first start rather than a
        // resume.
        if (pausedScreen != null) {
        	// Resume: return to the paused screen
            display.setCurrent(pausedScreen);
        }
        else {
        	// Start: show splash screen
            this.display.setCurrent(splashScreen);
        }
    }

    /**
     * Paused event.
     * - Save current displayable object
     */
    public final void pauseApp() {
        this.pausedScreen = this.display.getCurrent();
    }

    /**
     * Destroy event.
     * - Save application data.
     */
    public final void destroyApp(boolean unconditional) {
    	// State is saved whatever the unconditional flag says.
    	this.mainForm.saveState();
    }

    /**
     * Exit application.
     */
    public final void exitApp() {
    	// The platform does not call destroyApp after notifyDestroyed, so it is called here first
    	// to get the state saved.
    	this.destroyApp(false);
  	    notifyDestroyed();
    }
    
    /**
     * Returns current display.
     */
    public final Display getDisplay(){
    	return this.display;
    }
}
