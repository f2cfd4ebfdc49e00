package com.evtaren.app.trafficcam.ontario;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Passes every call to the wrapped factory and adds TLSv1.2 to the enabled protocols of each
 * socket it makes, for platforms that support it but leave it off.
 */
public class TlsSocketFactory extends SSLSocketFactory {

  public static final String TLS_1_2 = "TLSv1.2";

  public final SSLSocketFactory delegate;

  public TlsSocketFactory(SSLSocketFactory delegate) {
    this.delegate = delegate;
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
    return enableTls12(delegate.createSocket(s, host, port, autoClose));
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    return enableTls12(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
    return enableTls12(delegate.createSocket(host, port, localHost, localPort));
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return enableTls12(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
  }

  /**
   * The other enabled protocols are kept; TLSv1.2 is added only when the socket supports it and
   * it is not already on.
   */
  public static Socket enableTls12(Socket socket) {
    if (socket instanceof SSLSocket) {
      SSLSocket sslSocket = (SSLSocket) socket;
      String[] enabled = sslSocket.getEnabledProtocols();
      if (!Arrays.asList(enabled).contains(TLS_1_2)
        && Arrays.asList(sslSocket.getSupportedProtocols()).contains(TLS_1_2)) {
        String[] protocols = Arrays.copyOf(enabled, enabled.length + 1);
        protocols[enabled.length] = TLS_1_2;
        sslSocket.setEnabledProtocols(protocols);
      }
    }
    return socket;
  }
}
