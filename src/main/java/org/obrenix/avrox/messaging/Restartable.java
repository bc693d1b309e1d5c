package org.obrenix.avrox.messaging;

/**
 * Interface for components that can be re-started usually
 * due to some failure.
 */
public interface Restartable {
	/**
	 * Commands the component to initiate a restart.
	 */
	public void initiateRestart();
}
