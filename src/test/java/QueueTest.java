/*
 * Checks that the simultaneous-download limit from settings holds a second job in waiting status 3
 * while the first runs. It also checks that a failed job is started again when MainForm.onJobTick
 * is called.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Queue: the limit of simultaneous downloads, and failed jobs tried again on the job tick.
 */
public class QueueTest {
    private final Server server = new Server();

    @Test
    public void secondJobWaitsForTheFirstWithOneSlot() throws Exception {
        new Phone();
        // The settings fields are save path, start time, stop time, simultaneous limit and
        // timeout, so the limit here is 1.
        Phone.settings("/c/", "00:00", "06:00", "1", "1");
        server.serve("/one.bin", 100000);
        server.serve("/two.bin", 30000);
        // 100000 bytes are sent in about 98 chunks of 1 KB at 20 ms each, roughly two seconds, so
        // the first job is still running at the one-second check.
        server.delay = 20;
        JobItem first = Phone.addJob(server.url("/one.bin"), "/c/", 0, "", "");
        JobItem second = Phone.addJob(server.url("/two.bin"), "/c/", 0, "", "");
        Phone.until(() -> first.status == 0, 3000);
        Phone.pause(1000);
        assertEquals(0, first.status);
        assertEquals(3, second.status);
        // A single recorded request shows the second job never connected.
        assertEquals(1, server.requests.size());
        Phone.until(() -> first.status == 1 && second.status == 1, 15000);
    }

    @Test
    public void failedJobIsTriedAgainOnTheJobTick() throws Exception {
        new Phone();
        // /later.bin is not served yet, so the first attempt gets a 404 and ends with status 2.
        JobItem job = Phone.addJob(server.url("/later.bin"), "/c/", 2, "", "");
        MainForm main = Phone.waitFor(MainForm.class);
        Phone.select(job);
        Phone.press("Start");
        Phone.until(() -> job.status == 2, 5000);
        server.serve("/later.bin", 2000);
        MainForm.onJobTick(main);
        Phone.until(() -> job.status == 1, 5000);
        // Two requests: the failed attempt and the retry the tick started.
        assertEquals(2, server.requests.size());
    }
}
