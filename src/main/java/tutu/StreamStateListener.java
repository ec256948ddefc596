/*
 * Callbacks for a stream starting, stopping, or failing with an int error code.
 */
package tutu;

public interface StreamStateListener {
	public void onStart();
	public void onStop();
	public void onError(int err);
}
