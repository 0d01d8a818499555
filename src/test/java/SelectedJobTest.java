/*
 * Works Start, Pause and Delete on the main form's focused job. It checks that they do nothing
 * without a focused job, and that Pause stops the bytes both in state and on disk. Start must
 * resume from the saved count, must not request a finished job again, and Delete must remove the
 * job.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/**
 * Start, Pause and Delete on the job selected on the main form.
 */
public class SelectedJobTest {
    private final Server server = new Server();

    @Test
    public void startPauseResumeAndDeleteTheSelectedJob() throws Exception {
        Phone phone = new Phone();
        MainForm main = Phone.waitFor(MainForm.class);
        byte[] data = server.serve("/m.bin", 40000);
        server.delay = 20;
        JobItem job = Phone.addJob(server.url("/m.bin"), "/c/", 2, "", "");

        // nothing selected: each command does nothing
        Phone.press("Start");
        Phone.press("Delete");
        // The tick is also expected to leave a waiting manual job alone.
        MainForm.onJobTick(main);
        Phone.pause(300);
        assertEquals(3, job.status);
        assertEquals(1, main.size());
        assertTrue(server.requests.isEmpty());

        Phone.select(job);
        Phone.press("Start");
        assertEquals(0, job.status);
        Phone.until(() -> job.state > 0, 5000);
        Phone.press("Pause");
        assertEquals(3, job.status);
        // State is read only after the pause, so that a write still in progress has finished
        // before the value is compared.
        Phone.pause(300);
        int saved = job.state;
        Phone.pause(300);
        assertEquals(saved, job.state);
        File file = new File(phone.roots, "c/m.bin");
        // The file length matching state shows each counted byte was written.
        assertEquals(saved, file.length());
        assertTrue(saved < data.length);

        server.delay = 0;
        Phone.press("Start");
        Phone.until(() -> job.status == 1, 10000);
        // The resumed request asks for the bytes from the saved count onward.
        assertEquals("/m.bin bytes=" + saved + "- null", server.requests.get(1));
        assertArrayEquals(data, phone.file("c/m.bin"));
        // Start on a finished job is expected to send no new request.
        Phone.press("Start");
        Phone.pause(300);
        assertEquals(2, server.requests.size());

        // Delete acts on the still-focused job and empties the form.
        Phone.press("Delete");
        assertEquals(0, main.size());
    }
}
