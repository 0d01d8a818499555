/*
 * Runs downloads against the local test Server and compares the bytes saved under the phone's c/
 * root with the bytes served. One test covers a plain download. Another covers the Authorization
 * header and the failed status after a 401 and a 404. The last covers a resumed request that the
 * server answers with the whole file.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/**
 * Download: the served file saved byte for byte, the login, and the failures.
 */
public class DownloadTest {
    private final Server server = new Server();

    @Test
    public void jobSavesTheServedFileAndEndsFinished() throws Exception {
        Phone phone = new Phone();
        byte[] data = server.serve("/files/data.bin", 50000);
        // Mode 0 starts the job at once, and the saved name comes from the last part of the
        // address, data.bin.
        JobItem job = Phone.addJob(server.url("/files/data.bin"), "/c/", 0, "", "");
        Phone.until(() -> job.status == 1, 10000);
        assertArrayEquals(data, phone.file("c/data.bin"));
        assertEquals(50000, job.state);
    }

    @Test
    public void loginIsSentAndRefusalsAndMissingFilesFail() throws Exception {
        Phone phone = new Phone();
        byte[] data = server.serve("/private/a.bin", 3000);
        server.serve("/private/b.bin", 3000);
        JobItem allowed = Phone.addJob(server.url("/private/a.bin"), "/c/", 0, "user", "secret");
        JobItem refused = Phone.addJob(server.url("/private/b.bin"), "/c/", 0, "user", "wrong");
        JobItem missing = Phone.addJob(server.url("/none.bin"), "/c/", 0, "", "");
        Phone.until(() -> allowed.status == 1 && refused.status == 2 && missing.status == 2, 10000);
        assertArrayEquals(data, phone.file("c/a.bin"));
        // Each request is recorded as path, range and authorization; "null" here is the absent
        // Range header of a first attempt.
        assertTrue(server.requests.contains("/private/a.bin null Basic dXNlcjpzZWNyZXQ="));
        // The 404 raises an exception in JobItem.run before the file connection is opened, so no
        // file may appear.
        assertFalse(new File(phone.roots, "c/none.bin").exists());
    }

    @Test
    public void resumeAnsweredWithTheWholeFileStartsItOver() throws Exception {
        Phone phone = new Phone();
        byte[] data = server.serve("/whole/w.bin", 40000);
        // At 20 ms per KB, the first attempt runs slowly enough that Pause catches it partway
        // through the file.
        server.delay = 20;
        JobItem job = Phone.addJob(server.url("/whole/w.bin"), "/c/", 2, "", "");
        Phone.select(job);
        Phone.press("Start");
        Phone.until(() -> job.state > 0, 5000);
        Phone.press("Pause");
        server.delay = 0;
        Phone.press("Start");
        Phone.until(() -> job.status == 1, 10000);
        // The second request carries a Range, but paths under /whole/ get a 200 with every byte,
        // so JobItem sets state back to 0 and truncates, and the file must still match exactly.
        assertTrue(server.requests.get(1).startsWith("/whole/w.bin bytes="));
        assertArrayEquals(data, phone.file("c/w.bin"));
    }
}
