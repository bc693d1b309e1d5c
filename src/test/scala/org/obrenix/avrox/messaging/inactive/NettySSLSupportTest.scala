/*
 * Exercises NettySSLSupport against one test keystore, which each call uses as both key store and
 * trust store. The tests build a TLS context from a file path, a file URL and a bare resource
 * name, then enable chosen protocols and cipher suites on an engine made from that context, then
 * check certificate chains through WrappingTrustManager. The missing-store case compares the exact
 * error text, so rewording that message in NettySSLSupport fails this test.
 */
package org.obrenix.avrox.messaging.inactive

import java.io.{File, FileInputStream}
import java.security.KeyStore
import java.security.cert.{CertificateException, X509Certificate}

import javax.net.ssl.{TrustManagerFactory, X509TrustManager}
import org.junit.Assert._
import org.junit.Test

class NettySSLSupportTest {
  /**
   * The path is relative to the working directory, so the tests expect to run from the project
   * root.
   */
  private val storeFile = new File("src/test/resources/avrox-test.jks")

  @Test def contextFromFileUrlOrClasspathStores(): Unit = {
    // The bare name is not found as a file from the project root, so this case passes only if the
    // store lookup also searches the classpath.
    for (path <- Seq(storeFile.getPath, storeFile.toURI.toURL.toString, "avrox-test.jks")) {
      assertEquals("TLS", NettySSLSupport.getInstance(path, "changeit", path, "changeit").getProtocol)
    }
    // Any exception type is accepted here; only its message is pinned.
    val missing = assertThrows(classOf[Exception],
      () => NettySSLSupport.getInstance("no/such.jks", "changeit", "no/such.jks", "changeit"))
    assertEquals("Failed to find a store at no/such.jks", missing.getMessage)
  }

  @Test def enablesTheGivenProtocolsAndSuites(): Unit = {
    val engine = NettySSLSupport.getInstance(storeFile.getPath, "changeit", storeFile.getPath, "changeit").createSSLEngine()
    NettySSLSupport.enableProtocols(engine, Array("TLSv1.2"))
    // The single-element expectation shows that enabling replaces the engine's protocol list
    // rather than adding to it.
    assertArrayEquals(Array[AnyRef]("TLSv1.2"), engine.getEnabledProtocols.asInstanceOf[Array[AnyRef]])
    // The first suite the JVM reports is used, so the test names no provider-specific suite.
    val suite = engine.getSupportedCipherSuites()(0)
    NettySSLSupport.enableCipherSuites(engine, Array(suite))
    assertArrayEquals(Array[AnyRef](suite), engine.getEnabledCipherSuites.asInstanceOf[Array[AnyRef]])
  }

  @Test def wrappingTrustManagerChecksThroughItsDelegate(): Unit = {
    val store = KeyStore.getInstance("JKS")
    store.load(new FileInputStream(storeFile), "changeit".toCharArray)
    val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm)
    factory.init(store)
    // The default factory's first trust manager, initialised from the store, trusts the store's
    // own certificates, so this chain passes.
    val delegate = factory.getTrustManagers()(0).asInstanceOf[X509TrustManager]
    val chain = Array(store.getCertificate("avrox").asInstanceOf[X509Certificate])
    new NettySSLSupport.WrappingTrustManager(delegate).checkServerTrusted(chain, "RSA")

    val trustingAll = new X509TrustManager {
      def checkClientTrusted(chain: Array[X509Certificate], authType: String): Unit = ()
      def checkServerTrusted(chain: Array[X509Certificate], authType: String): Unit = ()
      def getAcceptedIssuers: Array[X509Certificate] = Array()
    }
    // The delegate accepts everything, so the CertificateException on an empty chain must come
    // from the wrapper itself.
    assertThrows(classOf[CertificateException],
      () => new NettySSLSupport.WrappingTrustManager(trustingAll).checkServerTrusted(Array(), "RSA"))
  }
}
