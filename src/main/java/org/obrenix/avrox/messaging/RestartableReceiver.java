package org.obrenix.avrox.messaging;

/**
 * Interface for receivers that can be re-started usually
 * due to some failure.
 */
public interface RestartableReceiver extends Receiver, Restartable {
	
}
