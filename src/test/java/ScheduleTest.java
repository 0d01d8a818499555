/*
 * Checks that ScheduleTask, run directly, starts scheduled jobs when the current minute is the
 * start time and pauses them when it is the stop time. Jobs in manual or immediate mode must keep
 * their status either way.
 */
import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

/**
 * Schedule: scheduled jobs start at the "schedule run" minute and pause at the "stop in" minute.
 */
public class ScheduleTest {
    private final Server server = new Server();

    /**
     * Formats the current time plus later minutes as HH:MM, wrapping past midnight; for 23:59 plus
     * 2, 1441 % 1440 = 1 gives "00:01".
     */
    private static String minute(Calendar time, int later) {
        int minutes = (time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE) + later) % (24 * 60);
        return (minutes / 600) + "" + (minutes / 60 % 10) + ":" + (minutes % 60 / 10) + (minutes % 10);
    }

    @Test
    public void scheduledJobStartsAndPausesOnTimeOthersAreLeftAlone() throws Exception {
        new Phone();
        MainForm main = Phone.waitFor(MainForm.class);
        // Waiting until second 40 or earlier keeps the minute in now current while the steps below
        // run.
        while (Calendar.getInstance().get(Calendar.SECOND) > 40) {
            Phone.pause(500);
        }
        Calendar now = Calendar.getInstance();
        server.serve("/s.bin", 200000);
        server.serve("/m.bin", 200000);
        server.serve("/i.bin", 200000);
        server.delay = 20;
        JobItem scheduled = Phone.addJob(server.url("/s.bin"), "/c/", 1, "", "");
        JobItem manual = Phone.addJob(server.url("/m.bin"), "/c/", 2, "", "");

        // The start time is now and the stop time two minutes later, so the run should start the
        // scheduled job and leave the manual one waiting.
        Phone.settings("/c/", minute(now, 0), minute(now, 2), "3", "5");
        new ScheduleTask(main).run();
        assertEquals(0, scheduled.status);
        assertEquals(3, manual.status);

        JobItem immediate = Phone.addJob(server.url("/i.bin"), "/c/", 0, "", "");
        // Swapping the times makes now the stop minute; the immediate job must first be
        // downloading so the run can be seen to leave it running.
        Phone.settings("/c/", minute(now, 2), minute(now, 0), "3", "5");
        Phone.until(() -> immediate.status == 0, 2000);
        new ScheduleTask(main).run();
        assertEquals(3, scheduled.status);
        assertEquals(3, manual.status);
        assertEquals(0, immediate.status);
    }
}
