package quavaLia;

/**
 * Hook for a timeout an object has scheduled.
 */
public interface TimeoutListener {
	void onTimeout();
}
