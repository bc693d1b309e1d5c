/*
 * Sends to a HornetQ server at a fixed host and port over the Netty connector, filling in
 * AbstractHornetQTransmitter's server locator, transport class and connection string.
 * createServerLocator assembles the transport map and lets the configureTransportConfiguration
 * hook adjust it. It then builds a non-HA locator and lets configureServerLocator adjust that.
 * start and stop wrap the inherited ones with logging, and start can register a shutdown hook that
 * calls stop.
 */
package org.obrenix.avrox.messaging;

import java.util.HashMap;
import java.util.Map;

import org.hornetq.api.core.TransportConfiguration;
import org.hornetq.api.core.client.HornetQClient;
import org.hornetq.api.core.client.ServerLocator;
import org.hornetq.core.remoting.impl.netty.NettyConnectorFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HornetQTransmitter extends AbstractHornetQTransmitter {
    protected static final Logger LOG = LoggerFactory.getLogger(HornetQTransmitter.class);

    protected final String host;
    protected final int port;
    protected final String connectionString;
    protected final boolean addShutdownHook;

    public HornetQTransmitter(String host, int port, String address, boolean durable, long expirationMillis, HQCompressionWithFlagSupport compressionHelper) {
        // Defaults to 10 retries and, through the next constructor, to registering a shutdown
        // hook.
        this(host, port, address, durable, expirationMillis, compressionHelper, 10);
    }

    public HornetQTransmitter(String host, int port, String address, boolean durable, long expirationMillis, HQCompressionWithFlagSupport compressionHelper, int numberOfRetries) {
	this(host, port, address, durable, expirationMillis, compressionHelper, numberOfRetries, true);
    }

    public HornetQTransmitter(String host, int port, String address, boolean durable, long expirationMillis, HQCompressionWithFlagSupport compressionHelper, boolean addShutdownHook) {
	this(host, port, address, durable, expirationMillis, compressionHelper,
	    10, addShutdownHook);
    }

    public HornetQTransmitter(String host, int port, String address, boolean durable, long expirationMillis, HQCompressionWithFlagSupport compressionHelper, int numberOfRetries, boolean addShutdownHook) {
        super(address, durable, expirationMillis, compressionHelper, numberOfRetries);
        this.host = host;
        this.port = port;
        // Formatted once as host:port@address, so "mq1", 5445 and "events" give "mq1:5445@events".
        this.connectionString = String.format("%s:%d@%s", host, port, address);

        this.addShutdownHook = addShutdownHook;
    }

    @Override
    protected String getConnectionString() {
        return connectionString;
    }

    @Override
    protected ServerLocator createServerLocator() throws Exception {
        Map<String, Object> transportConfiguration = new HashMap<String, Object>();
        transportConfiguration.put("host", host);
        transportConfiguration.put("port", port);
        // The defaults go in before configureTransportConfiguration runs, so that hook can
        // override host, port or the single NIO remoting thread.
        transportConfiguration.put("nio-remoting-threads", 1);
        configureTransportConfiguration(transportConfiguration);

        LOG.debug("HornetQ transport configuration: {}", transportConfiguration);

        ServerLocator result = HornetQClient.createServerLocatorWithoutHA(
            new TransportConfiguration[]{
                new TransportConfiguration(getTransportClassName(), transportConfiguration)
            });
        // Global pools share HornetQ's client thread pools across locators. Zero reconnect
        // attempts means the client does not reconnect on its own after a failure.
        // configureServerLocator runs afterwards and can change either setting.
        result.setUseGlobalPools(true);
        result.setReconnectAttempts(0);

        configureServerLocator(result);

        return result;
    }

    @Override
    protected String getTransportClassName() {
        return NettyConnectorFactory.class.getName();
    }

    @Override
    public void start() {
        LOG.debug("Starting HornetQTransmitter for host: '{}', port, '{}', address: '{}'",
                new Object[]{host, port, address});
        super.start();
        // The hook is added only after super.start returns normally, and each start adds another
        // one.
        if (addShutdownHook) {
            Runtime.getRuntime().addShutdownHook(new Thread("Shutdown-HornetQTransmitter-" + this) {
                public void run() {
                    LOG.debug("HornetQTransmitter shutdown...");
                    HornetQTransmitter.this.stop();
                }
            });
        }
    }

    public void stop() {
        LOG.debug("Stopping HornetQTransmitter for host: '{}', port, '{}', address: '{}'",
                new Object[]{host, port, address});
        super.stop();
    }
}
