/*
 * Holds download jobs as JobItem rows of this form and drives them. The constructor restores
 * settings, jobs and bookmarks from record stores, starts restored jobs whose start mode is 0, and
 * sets up two timers. scheduleTimer runs ScheduleTask every 30 seconds, which starts or pauses
 * mode-1 jobs at the configured start and stop minutes. resumeTimer runs JobTickTask every
 * timeoutSeconds, which restarts jobs in status 2 and mode-0 jobs in status 3. incrementActive,
 * decrementActive and canStartJob share activeCount under this object's lock. saveState cancels
 * both timers, pauses every job and writes everything back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Main form with saved jobs list.
 */
public final class MainForm
        extends Form
        implements CommandListener
{
    /**
     * Parent.
     */
    private MobilGet midlet;

    /**
     * 'Exit' command.
     */
    private Command exitCommand = new Command("Exit", Command.BACK, 0);

    /**
     * 'New' command.
     */
    private Command newCommand = new Command("New", Command.OK, 0);

    /**
     * 'Settings' command.
     */
    private Command settingsCommand = new Command("Settings", Command.OK, 0);

    /**
     * 'Delete' command.
     */
    private Command deleteCommand = new Command("Delete", Command.OK, 0);

    /**
     * 'Start' command.
     */
    private Command startCommand = new Command("Start", Command.OK, 0);

    /**
     * 'Pause' command.
     */
    private Command pauseCommand = new Command("Pause", Command.OK, 0);

    /**
     * Timer for scheduled start/stop of jobs.
     */
    private Timer scheduleTimer = new Timer();
    
    /**
     * Timer for resuming waiting jobs
     */
    private Timer resumeTimer;

    /**
     * Active jobs count
     */
    private int activeCount = 0;

    /**
     * Создание главной формы
     */
    public MainForm(MobilGet midlet)
    {
    	super("MobilGet");
    
        this.midlet = midlet;

        addCommand(exitCommand);
        addCommand(newCommand);
        addCommand(startCommand);
        addCommand(pauseCommand);
        addCommand(deleteCommand);
        addCommand(settingsCommand);

        setCommandListener(this);

        // Загрузка параметров приложения из внутренней памяти
        RecordStorage rs = new RecordStorage("sett");
        // loadStrings returns null when the store is missing or unreadable; indexing it then
        // throws, and the catch below leaves the SettingsForm defaults in place. Fields are
        // assigned in order, so a bad number at index 2 still keeps the two times already read.
        String[] parameters = rs.loadStrings();
        
        try {
        	SettingsForm.startTime       = parameters[0];
        	SettingsForm.stopTime        = parameters[1];
        	SettingsForm.maxSimultaneous = Integer.parseInt(parameters[2]);
        	SettingsForm.timeoutSeconds  = Integer.parseInt(parameters[3]);
        	SettingsForm.savePath        = parameters[4];
        }
        catch (Exception e) {}

        // Загрузка закачек из внутренней памяти
        try {
        	rs = new RecordStorage("jobs");
            // The record holds a count, then eight UTF strings per job in the same order saveState
            // writes them; numbers are stored as decimal text.
            DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(rs.loadBytes()));
            // When loadBytes returns null, the ByteArrayInputStream constructor throws, so with no
            // saved jobs the list simply starts empty.
            int itemsCount = dataInput.readInt();

            for (int i = 0; i < itemsCount; i++) {
                String Address = dataInput.readUTF();
                String SaveTo  = dataInput.readUTF();
                String Name    = dataInput.readUTF();
                int    State   = Integer.parseInt(dataInput.readUTF());
                int    Elapsed = Integer.parseInt(dataInput.readUTF());
                int    Start   = Integer.parseInt(dataInput.readUTF());
                String Login   = dataInput.readUTF();
                String Password= dataInput.readUTF();

                JobItem newJob = new JobItem(this, Address, SaveTo, Name, State, Elapsed, this.getWidth(), 36, Start, Login, Password);
                // If a record fails part way, the jobs already appended stay, and the catch drops
                // the rest.
                append(newJob);

                // Запуск задач с немедленным стартом
                if (Start == 0) newJob.start();
            }
            dataInput.close();
        } catch (Exception e) {};

        // Загрузка избранного из внутренней памяти
        try {
        	rs = new RecordStorage("favorites");
            String[] favs = rs.loadStrings();
            // Cleared so the vector mirrors the store. With no stored favorites, favs is null and
            // reading its length throws after this clear, which leaves the vector empty.
            BookmarkList.bookmarks.removeAllElements();
            for (int i = 0; i < favs.length; i++) {
                BookmarkList.bookmarks.addElement(favs[i]);
            }
        } catch (Exception e) {};
        
        // Add jobs scheduler
        scheduleTimer.scheduleAtFixedRate(new ScheduleTask(this), 0, 30000);

        // Add jobs process
        this.restartResumeTimer();
    }

    /**
     * Increment active jobs counter
     */
    public final synchronized void incrementActive() {
        activeCount++;
    }

    /**
     * Decrement active jobs counter
     */
    public final synchronized void decrementActive() {
        activeCount--;
    }

    /**
     * Check for simultaneously loading threads count
     */
    public final synchronized boolean canStartJob() {
        // With maxSimultaneous 3, counts 0 to 2 allow another start and a count of 3 does not.
        return (this.activeCount < SettingsForm.maxSimultaneous);
    }
    
    /**
     * Запуск процесса добавления закачек в очередь с периодом, заданным в настройках
     */
    public final void restartResumeTimer()
    {
    	// The old timer is cancelled first, so applying new settings doesn't leave two JobTickTask
    	// streams running.
    	if (this.resumeTimer != null) {
    	    this.resumeTimer.cancel();
    	    resumeTimer = null;
        }

        this.resumeTimer = new Timer();
        // The period is in milliseconds: the default timeoutSeconds of 5 gives a resumeJobs pass
        // every 5000 ms, with the first one at once. A period below 1 ms makes scheduleAtFixedRate
        // throw, which is why SettingsForm rejects a timeout below 1.
        this.resumeTimer.scheduleAtFixedRate(new JobTickTask(this), 0, SettingsForm.timeoutSeconds*1000);
    }

	/**
	 * Handle scheduled jobs
	 */
	private synchronized void applyScheduleTimes()
	{
        Calendar date = Calendar.getInstance();
        // Times are compared as minutes since midnight; 06:30 gives 6*60+30 = 390.
        int timeNow = date.get(Calendar.HOUR_OF_DAY)*60 + date.get(Calendar.MINUTE);

	    // Each HH:MM string is split at the colon. A value without a colon makes indexOf return
	    // -1, and the substring call throws.
	    int startTime = Integer.parseInt(SettingsForm.startTime.substring(0, SettingsForm.startTime.indexOf(':')))*60 +
                        Integer.parseInt(SettingsForm.startTime.substring(SettingsForm.startTime.indexOf(':')+1));

        int stopTime  = Integer.parseInt(SettingsForm.stopTime.substring(0, SettingsForm.stopTime.indexOf(':')))*60 +
                        Integer.parseInt(SettingsForm.stopTime.substring(SettingsForm.stopTime.indexOf(':')+1));

        // Обработка запланированных закачек
        for (int i = 0; i < this.size(); i++)
        {
            JobItem job = (JobItem)this.get(i);

            // Запускаем или останавливаем по расписанию
            if (job.startMode == 1)
			{
				// The test is equality with the current minute. Because the task runs every 30
				// seconds, each boundary minute is usually checked twice, and the status test
				// decides whether a job is started or paused.
				if (timeNow == startTime) if (job.status == 3) job.start();
				if (timeNow == stopTime)  if (job.status == 0) job.pause();
			}
		}
	}

    /**
     * Возобновления приостановленных на паузе или в ожидании свободного потока
     */
    private synchronized void resumeJobs()
    {
        // Перебираем приостановленные задачи
        for (int i = 0; i < this.size(); i++)
        {
            JobItem job = (JobItem)this.get(i);

            // Перезапуск задач со статусом 2
            if (job.status == 2)
            {
                // Status-2 jobs are reset and restarted whatever their start mode.
                job.reset();
                job.start();
            }
            // Перезаускаем закачки в ожидании свободного потока
            if (job.status == 3) {
                // Status-3 jobs in scheduled or manual mode are left for the scheduler or the
                // user.
                if (job.startMode == 0) {
                    job.reset();
                    job.start();
                }
            }
        }
	}

	/**
	 * Show main screen
	 */
	public final void show()
    {	
        // Show main screen
        this.midlet.getDisplay().setCurrent(this);
    }

    /**
     * Returns current display.
     */
    public final Display getDisplay(){
    	return this.midlet.getDisplay();
    }

    /**
     * Save application data
     */
    public final void saveState()
    {
    	// Save settings
        this.scheduleTimer.cancel();
    	// Both timers are stopped before the jobs are paused and written, so no later tick
    	// restarts a job during or after the save.
    	this.resumeTimer.cancel();
    	RecordStorage rs = new RecordStorage("sett");

    	// Five strings in the same index order the constructor reads them, with numbers stored as
    	// decimal text.
    	String[] parameters = new String[5];
    	parameters[0] = SettingsForm.startTime;
    	parameters[1] = SettingsForm.stopTime;
    	parameters[2] = "" + SettingsForm.maxSimultaneous;
    	parameters[3] = "" + SettingsForm.timeoutSeconds;
    	parameters[4] = SettingsForm.savePath;
    	rs.saveStrings(parameters);

    	// Save jobs
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(output);

            // Записываем количество закачек
            dataOutput.writeInt(this.size());

            for (int i = 0; i < this.size(); i++) {
                JobItem currentJob = (JobItem)this.get(i);
                currentJob.pause();

                // Пропускаем задачи со статусом 1
                if (currentJob.status == 1) continue;

                dataOutput.writeUTF(currentJob.address);
                dataOutput.writeUTF(currentJob.saveTo);
                dataOutput.writeUTF(currentJob.name);
                dataOutput.writeUTF("" + currentJob.state);
                dataOutput.writeUTF("" + currentJob.elapsed);
                dataOutput.writeUTF("" + currentJob.startMode);
                dataOutput.writeUTF(currentJob.login);
                dataOutput.writeUTF(currentJob.password);
            } // for ...

            dataOutput.close();
            output.close();
            
            // Save jobs to internal memory
            rs = new RecordStorage("jobs");
            // saveBytes keeps the whole job list as a single record of the jobs store.
            rs.saveBytes(output.toByteArray());
        }
        catch (IOException ioe)
        {
            // Всплыло исключение во время обработки очереди закачек,
            // куда смотрели разработчики?
        };

        // Сохранение списка избранного
        rs = new RecordStorage("favorites");
        // Written from the shared vector, which BookmarkList keeps aligned with its rows.
        String[] bookmarks = new String[BookmarkList.bookmarks.size()];
        for (int i = 0; i < BookmarkList.bookmarks.size(); i++) {
        	bookmarks[i] = "" + BookmarkList.bookmarks.elementAt(i);
        }
        rs.saveStrings(bookmarks);
   }

    /**
     * Handle command actions.
     */
    public final void commandAction(Command c, Displayable d)
    {
        if (c == this.exitCommand) {
            this.midlet.exitApp();
        }
        else if (c == this.newCommand) {
            new NewJobForm(this);
        }
        else if (c == this.settingsCommand) {
            new SettingsForm(this);
        }
        else if (c == this.deleteCommand) {
            this.deleteSelected();
        }
        else if (c == this.startCommand) {
            this.startSelected();
        }
        else if (c == this.pauseCommand) {
            this.pauseSelected();
        }
    }

    /**
     * Add job after user select "Start" command in NewJobForm.
     */
    public final void addJob(String address, String saveTo, String name, int type, String login, String password)
    {
    	// Returns to the job list before the new row is added.
    	this.getDisplay().setCurrent(this);

        if (name.equals("")) {
            name = address.substring(address.lastIndexOf('/')+1);
        }
        if (!saveTo.endsWith("/")) {
        	// Adds a trailing slash, so /root1/data becomes /root1/data/.
        	saveTo += "/";
        }

        // New jobs start with state and elapsed at 0. type is the start-mode index from
        // NewJobForm: 0 Immediately, 1 Scheduling, 2 Manually. Unlike restored jobs, the new job
        // is not started here.
        JobItem job = new JobItem(this, address, saveTo, name, 0, 0, this.getWidth(), 36, type, login, password);
        this.append(job);
    }

    /**
     * Returns the index of the first JobItem whose selected flag is set, or -1 when none is;
     * Delete, Start and Pause act on that one row.
     */
    private int findSelectedIndex() {
        int selected = -1;

        for (int i = 0; i < this.size(); i++) {
            if (((JobItem)this.get(i)).selected) {
                selected = i;
                break;
            }
        }

        return selected;
    }

    /**
     * Synchronized like the timer passes, so a row isn't removed while applyScheduleTimes or
     * resumeJobs is walking the list.
     */
    private synchronized void deleteSelected() {
        int selected = this.findSelectedIndex();
        if (selected != -1) {
        	JobItem currentJob = (JobItem)this.get(selected);
            // Приостанавливаем загрузку
            currentJob.pause();

            // Удаляем запись
            this.delete(selected);
        }
    }

    private void startSelected() {
        int selected = this.findSelectedIndex();
        if (selected != -1) {
        	JobItem currentJob = (JobItem)this.get(selected);
            // Запускаем, если задача не запущена и не в статусе 1
            if (currentJob.status != 1 && currentJob.status != 0)
                currentJob.start();
        }
    }

    private void pauseSelected() {
        int selected = this.findSelectedIndex();
        if (selected != -1) {
        	JobItem currentJob = (JobItem)this.get(selected);
            // Приостанавливаем только запущеную задачу
            if (currentJob.status == 0)
                currentJob.pause();
        }
    }
    
    /**
     * Handle scheduled jobs: trigger event
     */
    static void onScheduleTick(MainForm form) {
    	// Start or stop scheduled jobs
    	form.applyScheduleTimes();
    }
    
    /**
     * Handle incompleted jobs: trigger event
     */
    static void onJobTick(MainForm form) {
        // Resume on-pause jobs
    	form.resumeJobs();
    }
}
