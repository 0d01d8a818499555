import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

/**
 * One download job, shown as an item of the main form.
 */
public final class JobItem
        extends CustomItem
        implements Runnable
{
    /**
     * Status names, by status: 0 downloading, 1 finished, 2 failed, 3 waiting.
     */
    private static final String[] statusNames = {"downloading", "finished", "failed", "waiting"};

    /**
     * Parent main form.
     */
    private MainForm owner;

    /**
     * Job parameters as entered in NewJobForm; saveTo is a folder ending with '/'.
     */
    public String address;
    public String saveTo;
    public String name;
    public String login;
    public String password;

    /**
     * 0 Immediately, 1 Scheduling, 2 Manually.
     */
    public int startMode;

    /**
     * Bytes of the file already saved; a new attempt goes on from here.
     */
    public int state;

    /**
     * Seconds spent downloading over every attempt.
     */
    public int elapsed;

    /**
     * 0 downloading, 1 finished, 2 failed, 3 waiting.
     */
    public int status = 3;

    /**
     * True while the item has the focus on the main form.
     */
    public boolean selected = false;

    /**
     * Item size.
     */
    private int width;
    private int height;

    /**
     * Whole file length, -1 while the server has not told it.
     */
    private long length = -1;

    /**
     * Thread of the running download; pause clears it, which stops that thread.
     */
    private Thread worker;

    /**
     * Create job item.
     */
    public JobItem(MainForm owner, String address, String saveTo, String name, int state, int elapsed,
                   int width, int height, int startMode, String login, String password)
    {
        super(null);
        this.owner = owner;
        this.address = address;
        this.saveTo = saveTo;
        this.name = name;
        this.state = state;
        this.elapsed = elapsed;
        this.width = width;
        this.height = height;
        this.startMode = startMode;
        this.login = login;
        this.password = password;
    }

    /**
     * Start downloading when a download slot is free, else wait.
     */
    public final void start() {
        if (this.owner.canStartJob()) {
            this.owner.incrementActive();
            this.status = 0;
            this.worker = new Thread(this);
            this.worker.start();
        } else {
            this.status = 3;
        }
        repaint();
    }

    /**
     * Stop a running download; what is saved stays.
     */
    public final synchronized void pause() {
        if (this.status == 0) {
            this.worker = null;
            this.status = 3;
            repaint();
        }
    }

    /**
     * Ready a failed or paused job for a new attempt from its saved bytes.
     */
    public final void reset() {
        this.status = 3;
        repaint();
    }

    /**
     * Download thread.
     */
    public final void run() {
        Thread current = Thread.currentThread();
        int result = 2;
        HttpConnection connection = null;
        FileConnection file = null;
        InputStream input = null;
        OutputStream output = null;
        long begin = System.currentTimeMillis();
        int elapsedBefore = this.elapsed;

        try {
            connection = (HttpConnection)Connector.open(this.address);
            connection.setRequestMethod(HttpConnection.GET);
            if (this.login.length() > 0) {
                connection.setRequestProperty("Authorization", "Basic " + base64(this.login + ":" + this.password));
            }
            if (this.state > 0) {
                connection.setRequestProperty("Range", "bytes=" + this.state + "-");
            }

            int code = connection.getResponseCode();
            if (code == HttpConnection.HTTP_OK) {
                // The server sends the whole file: start it over
                this.state = 0;
            } else if (code != HttpConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            long rest = connection.getLength();
            this.length = (rest < 0) ? -1 : this.state + rest;

            file = (FileConnection)Connector.open("file://" + this.saveTo + this.name);
            if (!file.exists()) {
                file.create();
            }
            file.truncate(this.state);
            output = file.openOutputStream(this.state);
            input = connection.openInputStream();

            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                if (this.worker != current) {
                    break;
                }
                output.write(buffer, 0, count);
                this.state += count;
                this.elapsed = elapsedBefore + (int)((System.currentTimeMillis() - begin) / 1000);
                repaint();
            }
            result = 1;
        } catch (Exception e) {
        } finally {
            try { if (input != null) input.close(); } catch (IOException e) {}
            try { if (output != null) output.close(); } catch (IOException e) {}
            try { if (file != null) file.close(); } catch (IOException e) {}
            try { if (connection != null) connection.close(); } catch (IOException e) {}
            this.owner.decrementActive();
            synchronized (this) {
                // A paused job keeps status 3
                if (this.worker == current) {
                    this.worker = null;
                    this.status = result;
                }
            }
            repaint();
        }
    }

    /**
     * Base64 form of text, for HTTP Basic authorization.
     */
    private static String base64(String text) {
        String digits = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        byte[] bytes = text.getBytes();
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i += 3) {
            int count = Math.min(3, bytes.length - i);
            int group = 0;
            for (int j = 0; j < 3; j++) {
                group = (group << 8) | ((j < count) ? (bytes[i + j] & 0xFF) : 0);
            }
            for (int j = 0; j < 4; j++) {
                result.append((j <= count) ? digits.charAt((group >> (18 - 6 * j)) & 0x3F) : '=');
            }
        }
        return result.toString();
    }

    protected final int getMinContentWidth() {
        return this.width;
    }

    protected final int getMinContentHeight() {
        return this.height;
    }

    protected final int getPrefContentWidth(int height) {
        return this.width;
    }

    protected final int getPrefContentHeight(int width) {
        return this.height;
    }

    /**
     * Focus enters the item.
     */
    protected final boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout) {
        this.selected = true;
        repaint();
        return false;
    }

    /**
     * Focus leaves the item.
     */
    protected final void traverseOut() {
        this.selected = false;
        repaint();
    }

    /**
     * Paint name, saved bytes and status; the selected item is drawn in reverse colours.
     */
    protected final void paint(Graphics g, int w, int h) {
        g.setColor(this.selected ? 0x0000FF : 0xFFFFFF);
        g.fillRect(0, 0, w, h);
        g.setColor(this.selected ? 0xFFFFFF : 0x000000);
        g.drawString(this.name, 2, 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(statusNames[this.status], w - 2, h / 2, Graphics.TOP | Graphics.RIGHT);

        String progress = this.state + " bytes";
        if (this.length > 0) {
            progress += " " + (this.state * 100L / this.length) + "%";
        }
        g.drawString(progress, 2, h / 2, Graphics.TOP | Graphics.LEFT);
    }
}
