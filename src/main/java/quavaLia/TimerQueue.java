package quavaLia;

/**
 * A scheduler for timeout expiry.
 */
public class TimerQueue {
	/**
	 * Fixed at 10 slots. An expiry of -1 marks a free slot.
	 */
	private long[] expiryTimes = new long[10];//at most 10 timers
	private TimeoutListener[] timers = new TimeoutListener[10];
	
	public TimerQueue() {
		for(int i =0, l= expiryTimes.length; i < l; i++) {
			expiryTimes[i] = -1;
		}
	}
	
	
	/** sets a timer resource to be fired after the specified delay
	 * @param msecs delay in milliseconds
	 */
	public void  schedule(long msecs, TimeoutListener timer) {
		// Rescheduling a timer reuses its slot and replaces its expiry. A new timer takes the
		// first free slot, and an 11th distinct timer throws.
		int i = indexOf(timer);
		if(i == -1) {
			i = indexOf(null);
		}
		if(i == -1) {
			throw new RuntimeException("Too many timers");
		}
		expiryTimes[i] = System.currentTimeMillis() + msecs;
		timers[i] = timer;
	}
	
	/** cancels the specified timer resource
	 */
	public void cancel(TimeoutListener timer) {
		int i = indexOf(timer);
		if(i != -1) {
			expiryTimes[i] = -1;
			timers[i] = null;
		}
	}
	
	
	/**
	 * 
	 * @return {@code true} if a timer expired
	 */
	public boolean fireExpired() {
		long now = System.currentTimeMillis();
		boolean didFire = false;	
		for(int i =0, l= expiryTimes.length; i < l; i++) {
			if(expiryTimes[i] > 0 && (now >= expiryTimes[i])) {
				TimeoutListener timer = timers[i];
				// The slot is cleared before onTimeout, so onTimeout can schedule the same timer
				// again.
				expiryTimes[i] = -1;
				timers[i] = null;
				timer.onTimeout();
				didFire = true;
			}
		}
		return didFire;
		
	}

	
	private int indexOf(TimeoutListener timer) {
		for(int i =0, l= expiryTimes.length; i < l; i++) {
			// Uses identity comparison. indexOf(null) finds a free slot.
			if(timers[i] == timer) {
				return i;
			}
		}
		return -1;
	}
}
