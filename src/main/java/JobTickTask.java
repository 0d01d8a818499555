import java.util.TimerTask;

final class JobTickTask extends TimerTask {
    private final MainForm host;
    
    JobTickTask(MainForm host) {
        this.host = host;
    }
    
    public final void run() {
        // Runs on resumeTimer every timeoutSeconds; a new instance replaces it on each
        // restartResumeTimer.
        MainForm.onJobTick(this.host);
    }
}
