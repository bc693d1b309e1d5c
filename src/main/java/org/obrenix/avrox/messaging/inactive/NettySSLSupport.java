/*
 * Builds a TLS SSLContext from a JKS keystore and truststore, and sets the protocols and cipher
 * suites enabled on an SSLEngine, logging both the supported and the resulting enabled lists.
 * getInstance loads key managers and trust managers through loadKeystore, which resolves each path
 * with validateStoreURL before opening it. Every trust manager from the factory is wrapped in
 * WrappingTrustManager, which passes all checks to the wrapped manager and, for server chains,
 * also demands a non-empty chain and logs the first certificate's subject and common name. The
 * class holds no state beyond its logger and cannot be instantiated.
 */
package org.obrenix.avrox.messaging.inactive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NettySSLSupport {
	protected static final Logger LOG = LoggerFactory.getLogger(NettySSLSupport.class);
	
	private NettySSLSupport() {}
	
	
	public static SSLContext getInstance(final String keystorePath, final String keystorePassword,
			final String trustStorePath, final String trustStorePassword) throws Exception {
		SSLContext sslContext = SSLContext.getInstance("TLS");
		KeyManager[] keyManagers = loadKeyManagers(keystorePath, keystorePassword);
		TrustManager[] trustManagers = loadTrustManager(trustStorePath, trustStorePassword);
		// A fresh SecureRandom is supplied per context; both manager arrays come from stores
		// loaded separately, so the keystore and truststore may be the same path or different
		// ones.
		sslContext.init(keyManagers, trustManagers, new SecureRandom());
		
		return sslContext;
	}
	
	public static void enableProtocols(final SSLEngine engine, final String[] protocolsToEnable) {
		String[] supportedProtocols = engine.getSupportedProtocols();
		StringBuffer supportedProtocolsString = new StringBuffer(512);
		for (String supportedProtocol : supportedProtocols) {
			supportedProtocolsString.append("\n\t");
			supportedProtocolsString.append(supportedProtocol);
		}
		LOG.info("Supported protocols: {}", supportedProtocolsString.toString());
		
		// The enabled set is replaced by exactly the given names, and the JSSE engine rejects
		// names it does not support; reading the list back afterwards logs what the engine
		// actually holds.
		engine.setEnabledProtocols(protocolsToEnable);
		
		String[] enabledProtocols = engine.getEnabledProtocols();
		StringBuffer enabledProtocolsString = new StringBuffer(512);
		for (String enabledProtocol : enabledProtocols) {
			enabledProtocolsString.append("\n\t");
			enabledProtocolsString.append(enabledProtocol);
		}
		
		LOG.info("Enabled protocols: {}", enabledProtocolsString.toString());
	}
	
	public static void enableCipherSuites(final SSLEngine engine, final String[] cipherSuitesToEnable) {
		String[] supportedCipherSuites = engine.getSupportedCipherSuites();
		StringBuffer supportedCipherSuitesString = new StringBuffer(1024);
		for (String cipherSuite : supportedCipherSuites) {
			supportedCipherSuitesString.append("\n\t");
			supportedCipherSuitesString.append(cipherSuite);
		}
		
		LOG.info("Supported cipher suites:{}", supportedCipherSuitesString.toString());
		
		// As with protocols, the given suites replace the enabled set, and the read-back log shows
		// the engine's final choice.
		engine.setEnabledCipherSuites(cipherSuitesToEnable);
		
		String[] enabledCipherSuites = engine.getEnabledCipherSuites();
		StringBuffer enabledCipherSuitesString = new StringBuffer(1024);
		for (String cipherSuite : enabledCipherSuites) {
			enabledCipherSuitesString.append("\n\t");
			enabledCipherSuitesString.append(cipherSuite);
		}
		
		LOG.info("Enabled cipher suites:{}", enabledCipherSuitesString.toString());
	}

	private static TrustManager[] loadTrustManager(final String trustStorePath, final String trustStorePassword) throws Exception {
		KeyStore trustStore = loadKeystore(trustStorePath, trustStorePassword);
		TrustManagerFactory trustManagerFactory =
		TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init(trustStore);
		TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
		
		// The wrapped array keeps the factory's order and length, so the context sees the same
		// managers, each behind a wrapper.
		TrustManager[] wrappedTrustManagers = new TrustManager[trustManagers.length];
		for (int i = 0; i < trustManagers.length; i++) {
			wrappedTrustManagers[i] = wrapTrustManager(trustManagers[i]);
		}
		
		return wrappedTrustManagers;
	}
	
	private static KeyStore loadKeystore(final String keystorePath, final String keystorePassword) throws Exception {
		KeyStore keystore = KeyStore.getInstance("JKS");
		InputStream in = null;
		try {
			URL keystoreURL = validateStoreURL(keystorePath);
			in = keystoreURL.openStream();
			// The password is turned into a char array here, so a null password fails before the
			// stream is read.
			keystore.load(in, keystorePassword.toCharArray());
		} finally {
			// A failure while closing is only logged, so it never hides an exception thrown by
			// openStream or load.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioe) {
					LOG.warn("Error loading keystore", ioe);
				}
			}
		}
		
		return keystore;
	}
	
	private static KeyManager[] loadKeyManagers(final String keystorePath, final String keystorePassword) throws Exception {
		KeyManagerFactory keymanagerFactory =
		KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		KeyStore keystore = loadKeystore(keystorePath, keystorePassword);
		// The same password opens the store and recovers the private keys, so a store whose key
		// entries use another password fails at this call.
		keymanagerFactory.init(keystore, keystorePassword.toCharArray());
		return keymanagerFactory.getKeyManagers();
	}
	
	/**
	 * Resolves a store path as a URL, then as a file, then as a classpath resource.
	 */
	private static URL validateStoreURL(final String storePath) throws Exception {
		// A path with no scheme, such as "certs/server.jks", throws MalformedURLException and
		// falls through to the file check, then to the context class loader. A well-formed URL is
		// returned without checking that it exists, so a missing target only fails later in
		// openStream.
		try {
			return new URL(storePath);
		} catch (MalformedURLException mue) {
			File file = new File(storePath);
			if (file.exists() && file.isFile()) {
				return file.toURI().toURL();
			} else {
				URL url = Thread.currentThread().getContextClassLoader().getResource(storePath);
				if (url != null) {
					return url;
				}
			}
		}
		// Reached only when the path is neither a valid URL, an existing regular file, nor a
		// classpath resource.
		throw new Exception("Failed to find a store at " + storePath);
		
	}
	
	private static TrustManager wrapTrustManager(final TrustManager trustManager) {
		return new WrappingTrustManager((X509TrustManager)trustManager);
	}
	
	public static class WrappingTrustManager implements X509TrustManager {
		private final X509TrustManager delegate;
		
		public WrappingTrustManager(final X509TrustManager delegate) {
			this.delegate = delegate;
		}
		
		private String getCommonName(String distinguishedName) {
			// Example: "CN=alpha, O=Beta" becomes "alpha, O=Beta" after the prefix, and the loop
			// stops at the comma at index 5, returning "alpha". With no unescaped comma, i reaches
			// the length and the whole rest is returned.
			int i = distinguishedName.indexOf("CN=");
			if (i == -1)  return null;
			distinguishedName = distinguishedName.substring(i + 3);
			char[] chars = distinguishedName.toCharArray();
			// stop at the first unescaped comma
			for (i = 0; i < chars.length; i++) {
				if (chars[i] == ',' && (i > 0) && (chars[i-1] != '\\')) {
					break;
				}
			}
			
			return distinguishedName.substring(0, i);
		}
		
		@Override
		public void checkClientTrusted(final X509Certificate[] x509Certificates, final String authType) throws CertificateException {
			delegate.checkClientTrusted(x509Certificates, authType);
		}
		
		@Override
		public void checkServerTrusted(final X509Certificate[] x509Certificates, final String authType) throws CertificateException {
			// The delegate runs first, so its rejection propagates before the empty-chain check;
			// the common name found below is only logged.
			delegate.checkServerTrusted(x509Certificates, authType);
			if (x509Certificates == null || x509Certificates.length == 0) {
				throw new CertificateException("No certificates for checking server hostname");
			} else {
				String distinguishedName = x509Certificates[0].getSubjectDN().getName();
				String commonName = getCommonName(distinguishedName);
				LOG.info("Server DN: '{}', CN: '{}'", distinguishedName, commonName);
			}
		}
		
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return delegate.getAcceptedIssuers();
		}
	}
}
