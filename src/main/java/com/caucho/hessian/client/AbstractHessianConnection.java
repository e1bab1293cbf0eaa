package com.caucho.hessian.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encapsulates a URL connection from the client.
 */
public abstract class AbstractHessianConnection implements HessianConnection {
  /**
   * Adds an HTTP header to the connection.
   */
  @Override
  public void addHeader(String key, String value)
  {
  }

  /**
   * Returns the content encoding.
   */
  public String getContentEncoding()
  {
    // Null means no content encoding is reported.
    return null;
  }

  /**
   * Returns the OutputStream for the request.
   */
  public abstract OutputStream getOutputStream()
    throws IOException;

  /**
   * Returns the InputStream for the result.
   */
  public abstract InputStream getInputStream()
    throws IOException;

  /**
   * Sends the request
   */
  public abstract void sendRequest()
    throws IOException;

  /**
   * The status code of the response - e.g. 200.
   */
  public abstract int getStatusCode();

  /**
   * The status message of the response - e.g. OK
   */
  public abstract String getStatusMessage();

  /**
   * Closes the underlying stream.
   */
  public void close()
    throws IOException
  {
    // Closing and destroying are the same here, so subclasses put teardown in destroy only.
    destroy();
  }

  /**
   * Closes the underlying stream.
   */
  public abstract void destroy()
    throws IOException;
}
