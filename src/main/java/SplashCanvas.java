/*
 * Shows a full-screen splash image, with the version above it and two fixed text lines below it,
 * then hands over to the main form. A background thread started by the constructor waits up to
 * five seconds, polling every 100 ms. It stops early once keyPressed sets the volatile skip flag,
 * and then calls MainForm.show.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen canvas.
 */
public final class SplashCanvas extends Canvas implements Runnable {

    /**
     * Main form instance.
     */
    private MainForm owner;

    /**
     * Splash screen image. 
     */
    private Image splashImage;

    /**
     * True if 'skip splash screen' key pressed.
     */
    private volatile boolean skipRequested = false;

    /**
     * Constructor. Creates splash screen and starts the timer thread.
     */
    public SplashCanvas(MainForm owner) {
        this.owner = owner;

        this.setFullScreenMode(true);

        // Load image
        try {
            this.splashImage = Image.createImage("/splash.png");
        } catch (IOException ioe) {
        };

        // The thread starts when the canvas is built, so the countdown begins before startApp
        // shows the canvas.
        new Thread(this).start();
    }

    /**
     * Paint event. Print splash screen with name, version and copyright notice.
     */
    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Centering: on a 240x320 screen a 100x80 image lands at (70, 120), from (240-100)/2 and
        // (320-80)/2.
        g.drawImage(splashImage, (getWidth() - splashImage.getWidth()) / 2,
                    (getHeight() - splashImage.getHeight()) / 2, 0);
        
        // Draw version
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.setColor(0x0000FF);
        // Placed one font height above the image top, centred by its measured string width.
        String version = "MobilGet v" + MobilGet.version;
        g.drawString(
        		version,
        		(getWidth() - g.getFont().stringWidth(version)) / 2,
                (getHeight() - splashImage.getHeight()) / 2 - g.getFont().getHeight(), 
                0
                );
        g.setColor(0x0000FF);
        String company = "Иванов И. И.";
        g.drawString(
        		company,
        		(getWidth() - g.getFont().stringWidth(company)) / 2,
                (getHeight() - splashImage.getHeight()) / 2 + splashImage.getHeight(),                                            
					0
                );
        // This line sits one font height below the previous one, under the image.
        company = "г. Северодвинск, 2007";
        g.drawString(
        		company,
        		(getWidth() - g.getFont().stringWidth(company)) / 2,
                (getHeight() - splashImage.getHeight()) / 2 + splashImage.getHeight() + g.getFont().getHeight(),                                            
					0
                );
    }

    /**
     * Show splash screen for 5 seconds.
     */
    public final void run() {
        long start = System.currentTimeMillis();
        try {
            // Polling rather than one long sleep lets a key press end the wait within about 100
            // ms.
            while (System.currentTimeMillis() - start < 5000 && !skipRequested) {
                Thread.currentThread().sleep(100);
            }
        } catch (InterruptedException ie) {

        }
        // Reached both after the wait ends and after an interrupt, so the main form is always
        // shown.
        this.owner.show();
    }

    /**
     * Key pressed event.
     */
    public final void keyPressed(int keyCode) {
        this.skipRequested = true;
    }
}
