/*
 * Lets the user walk down the device file system from its roots and pick a folder for a JobHost.
 * Each Open appends the selected entry name to currentPath, builds a fresh List titled with that
 * path, fills it with the subfolders read through a FileConnection and shows it. Select passes
 * currentPath to the host's setSavePath, which returns to the host form. currentPath only grows,
 * by one entry per Open.
 */
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Folder browser: for browsering file system and choose folder
 */
public final class FolderBrowser
        implements CommandListener
{
    /**
     * Parent job host for these form
     */
    private JobHost host;

    /**
     * Current folder list
     */
    private List list;
    
    /**
     * 'Select' command
     */
    private Command selectCommand = new Command("Select", Command.CANCEL, 0);
    
    /**
     * 'Open' command
     */
    private Command openCommand = new Command("Open", Command.OK, 0);

    /**
     * Current path
     */
    private String currentPath = "/";

    /**
     * Create folder browser showing the file system roots.
     */
    public FolderBrowser(JobHost host)
    {
        this.host = host;
        
        this.list = new List("Phone", List.IMPLICIT);
        
        list.addCommand(this.selectCommand);
        list.setSelectCommand(this.openCommand);
        list.setCommandListener(this);
        
        // Show root entries
        try {
            // JSR-75 root names end in a slash, so appending one to the starting / gives a path
            // such as /root1/.
            Enumeration entries = FileSystemRegistry.listRoots();
            while (entries.hasMoreElements()) {
                // An IOException from loading the icon ends the loop early; entries appended so
                // far stay in the list.
                list.append(entries.nextElement() + "", Image.createImage("/folder.png"));
            } //while
        } catch (IOException ioe) {}
        
        // Show current list
        this.host.getDisplay().setCurrent(list);
    }

    /**
     * Handle command actions.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == this.selectCommand) {
            // Passes the folder currently shown; on the first screen, before any Open, that is
            // just /.
            this.host.setSavePath(this.currentPath);
        }
        else if (c == this.openCommand) {
            // Get selected folder and traversal it
            int selectedIndex = this.list.getSelectedIndex();
            
            if (selectedIndex != -1) {
                // Entry names end in a slash, so opening root1/ and then data/ gives /root1/data/.
                this.currentPath += this.list.getString(selectedIndex);
                
                // The old List is replaced rather than cleared, so the commands and listener must
                // be attached to the new one.
                this.list = new List(this.currentPath, List.IMPLICIT);
                list.addCommand(this.selectCommand);
                list.setSelectCommand(this.openCommand);
                list.setCommandListener(this);
                
                FileConnection fc = null;
                try {
                    fc = (FileConnection)Connector.open("file://" + currentPath, Connector.READ);
                    Enumeration entries = fc.list();
                    while (entries.hasMoreElements()) {
                        String entry;
                        // FileConnection marks directories with a trailing slash, so only
                        // subfolders are listed and files are skipped.
                        if ((entry = entries.nextElement() + "").endsWith("/")) {
                            list.append(entry, Image.createImage("/folder.png"));
                        }
                    } // while
                } catch (IOException ioe) {
                } finally {
                    // Closed whether or not the listing succeeded
                    try { if (fc != null) fc.close(); } catch (IOException ioe) {}
                }
                
                // Show current list
                this.host.getDisplay().setCurrent(list);
            }
        }
    }
}
