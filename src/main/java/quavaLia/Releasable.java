package quavaLia;

/**
 * Hook for freeing resources an object holds.
 */
public interface Releasable {
	void release();
}
