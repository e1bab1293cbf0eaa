package com.caucho.hessian.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

/**
 * Serializes an object as a single "value" field holding its byte stream.
 */
abstract public class AbstractStreamSerializer extends AbstractSerializer {
  /**
   * Returns the class name for the output stream.
   */
  protected String getClassName(Object obj)
  {
    return obj.getClass().getName();
  }

  /**
   * Returns the InputStream for the object, or null if none is available.
   */
  abstract protected InputStream getInputStream(Object obj)
    throws IOException;

  /**
   * Writes the object's stream contents.
   *
   * @param out the stream to write the object to.
   */
  @Override
  public void writeObject(Object objl, AbstractHessianOutput out)
    throws IOException
  {
    // An object that was already written goes out only as a back-reference.
    if (out.addRef(objl))
      return;
    
    int ref = out.writeObjectBegin(getClassName(objl));

    InputStream is = null;
    
    // A result below -1 means the object was opened as a map. The field name comes before the
    // value and writeMapEnd closes it.
    if (ref < -1) {
      out.writeString("value");

      // If the stream cannot be obtained, the failure is logged and null is written instead of
      // aborting.
      try {
	is = getInputStream(objl);
      } catch (Exception e) {
	log.log(Level.WARNING, e.toString(), e);
      }
      
      if (is != null) {
	try {
	  out.writeByteStream(is);
	} finally {
	  is.close();
	}
      } else
	out.writeNull();
      
      out.writeMapEnd();
    }
    else {
      // -1 means the class definition is new, so its single field is declared before the instance
      // begins.
      if (ref == -1) {
	out.writeClassFieldLength(1);
	out.writeString("value");
	out.writeObjectBegin(getClassName(objl));
      }

      try {
	is = getInputStream(objl);
      } catch (Exception e) {
	log.log(Level.WARNING, e.toString(), e);
      }
      
      // The stream is closed even if writing it fails.
      try {
	if (is != null) {
	  out.writeByteStream(is);
	} else
	  out.writeNull();
      } finally {
	if (is != null)
	  is.close();
      }
    }
  }
}
