import javax.microedition.lcdui.Display;

/**
 * Every form or browser which allows to change "savePath" implements this interface
 */
public interface JobHost {
    /**
     * Both implementations put the path in their field and switch back to their own form.
     */
    void setSavePath(String path);
    Display getDisplay();
}
