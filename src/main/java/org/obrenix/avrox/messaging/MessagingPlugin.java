/*
 * Two callbacks that take a MessagingContext, one named for sending and one for receiving.
 */
package org.obrenix.avrox.messaging;

public interface MessagingPlugin {
    void messageSending(MessagingContext context);
    void messageReceiving(MessagingContext context);
}
