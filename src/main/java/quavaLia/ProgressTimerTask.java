package quavaLia;

import java.util.TimerTask;

/** TimerTask for a Connector timeout */
class ProgressTimerTask extends TimerTask {

    private final Connector monitor;
    
    /** constructor */
    ProgressTimerTask( final Connector monitor ) {
        this.monitor = monitor;
    } //end of ProgressTimerTask(Connector)

    
    /** schedules upcall for a timeout notification */
    public void run() {
    	// Runs on the Timer's thread and only hands the monitor to Connector.triggerTimeout.
    	Connector.triggerTimeout( this.monitor );
    } //end of run()
}
