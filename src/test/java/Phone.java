import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Test helper: runs MobilGet in MicroEmulator without a display, in a home folder of its own
 * whose .microemulator/filesystem holds the phone's file-system roots, and works its screens.
 */
final class Phone {
    final File home;
    final File roots;
    private final String[] options;

    /**
     * Starts the MIDlet and skips its splash; options go to the emulator, e.g. --rms file.
     */
    Phone(String... options) throws Exception {
        this.options = options;
        home = Files.createTempDirectory("mobilget").toFile();
        roots = new File(home, ".microemulator/filesystem");
        new File(roots, "c").mkdirs();
        System.setProperty("user.home", home.getPath());
        start();
        key(Canvas.FIRE);
        waitFor(MainForm.class);
    }

    /**
     * Starts MobilGet as the emulator does for a MIDlet named by its class.
     */
    void start() throws Exception {
        File jad = new File(home, "MobilGet.jad");
        Files.write(jad.toPath(), "MIDlet-Version: 1.0\n".getBytes());
        List<String> args = new ArrayList<>(Arrays.asList(options));
        args.addAll(Arrays.asList("--impl", "org.microemu.cldc.file.FileSystem", "--appclassloader", "system",
                "MobilGet", "--propertiesjad", jad.getPath()));
        Headless.main(args.toArray(new String[0]));
        waitFor(SplashCanvas.class);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static <T> T waitFor(Class<T> type) {
        until(() -> type.isInstance(current()), 10000);
        return type.cast(current());
    }

    static void until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; current screen " + current());
            }
            pause(20);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Presses the command of that label on the current screen, as the phone's menu does.
     */
    static void press(String label) throws Exception {
        Displayable screen = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector<?>) commands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                display().commandAction((Command) command, screen);
                return;
            }
        }
        fail("no command " + label + " on " + screen);
    }

    /**
     * Sends the key of a game action to the current screen.
     */
    static void key(int gameAction) {
        int code = DeviceFactory.getDevice().getInputMethod().getKeyCode(gameAction);
        display().keyPressed(code);
        display().keyReleased(code);
    }

    /**
     * Moves the main form's focus onto the job, as the phone's down key does.
     */
    static void select(JobItem job) {
        key(Canvas.DOWN);
        until(() -> job.selected, 2000);
    }

    /**
     * Types text into a form's field and tells the form's listener, as the phone does.
     */
    static void edit(Form form, int index, String text) throws Exception {
        TextField field = (TextField) form.get(index);
        field.setString(text);
        Method fire = Form.class.getDeclaredMethod("fireItemStateListener", Item.class);
        fire.setAccessible(true);
        fire.invoke(form, field);
    }

    /**
     * Adds a job through New and its form; mode 0 Immediately, 1 Scheduling, 2 Manually.
     */
    static JobItem addJob(String address, String folder, int mode, String login, String password) throws Exception {
        MainForm main = waitFor(MainForm.class);
        press("New");
        NewJobForm form = waitFor(NewJobForm.class);
        edit(form, 0, address);
        edit(form, 1, folder);
        ((ChoiceGroup) form.get(3)).setSelectedIndex(mode, true);
        edit(form, 4, login);
        edit(form, 5, password);
        press("Start");
        waitFor(MainForm.class);
        return (JobItem) main.get(main.size() - 1);
    }

    /**
     * Fills the settings form's five fields in order and presses Ok.
     */
    static void settings(String... values) throws Exception {
        press("Settings");
        SettingsForm form = waitFor(SettingsForm.class);
        for (int i = 0; i < values.length; i++) {
            edit(form, i, values[i]);
        }
        press("Ok");
        waitFor(MainForm.class);
    }

    byte[] file(String path) throws Exception {
        return Files.readAllBytes(new File(roots, path).toPath());
    }

    static String text(Form form, int index) {
        return ((TextField) form.get(index)).getString();
    }
}
