import java.util.TimerTask;

/**
 * Scheduled by MainForm on scheduleTimer: first run at once, then every 30 seconds.
 */
final class ScheduleTask extends TimerTask {
    private final MainForm host;
    
    ScheduleTask(MainForm host) {
        this.host = host;
    }
    
    public final void run() {
        MainForm.onScheduleTick(this.host);
    }
}
