import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Start: the splash paints, then gives way to the main form after 5 s, or at once on a key.
 */
public class StartTest {
    @Test
    public void splashGivesWayToMainFormAfterFiveSecondsOrOnAKey() throws Exception {
        Phone phone = new Phone();
        phone.start();
        SplashCanvas splash = Phone.waitFor(SplashCanvas.class);
        // fails where the splash image is missing
        splash.paint(Image.createImage(splash.getWidth(), splash.getHeight()).getGraphics());
        assertEquals("1.0", MobilGet.version);
        long pressed = System.currentTimeMillis();
        Phone.key(Canvas.FIRE);
        Phone.waitFor(MainForm.class);
        assertTrue(System.currentTimeMillis() - pressed < 1000);

        phone.start();
        long shown = System.currentTimeMillis();
        Phone.pause(4000);
        assertTrue(Phone.current() instanceof SplashCanvas);
        Phone.waitFor(MainForm.class);
        assertTrue(System.currentTimeMillis() - shown < 6500);
    }
}
