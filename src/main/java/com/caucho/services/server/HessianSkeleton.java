package com.caucho.services.server;

import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.AbstractHessianOutput;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Server-side skeleton that dispatches Hessian calls to a service object.
 */
public class HessianSkeleton extends AbstractSkeleton {
  private static final Logger log
    = Logger.getLogger(HessianSkeleton.class.getName());

  private Object _service;

  /**
   * Creates a skeleton for the given API interface.
   *
   * @param api the API interface
   */
  public HessianSkeleton(Class api)
  {
    super(api);
  }

  /**
   * Creates a skeleton for the given API interface and service object.
   *
   * @param service the underlying service object, or null to use the skeleton itself.
   * @param api the API interface
   */
  public HessianSkeleton(Object service, Class api)
  {
    super(api);

    if (service == null)
      service = this;

    _service = service;

    if (! api.isAssignableFrom(service.getClass()))
      throw new IllegalArgumentException("Service " + service + " must be an instance of " + api.getName());
  }

  public void invoke(AbstractHessianInput in, AbstractHessianOutput out)
    throws Exception
  {
    invoke(_service, in, out);
  }

  /**
   * Invoke the object with the request from the input stream.
   *
   * @param in the Hessian input stream
   * @param out the Hessian output stream
   * @param service the service object
   */
  public void invoke(Object service, AbstractHessianInput in, AbstractHessianOutput out)
    throws Exception
  {
    String methodName = null;

    in.skipOptionalCall();

    methodName = in.readMethod();

    Method method = getMethod(methodName);

    if (method == null && "_hessian_getAttribute".equals(methodName)) {
      String attrName = in.readString();
      in.completeCall();

      String value = null;

      if ("java.api.class".equals(attrName))
        value = getAPIClassName();
      else if ("java.home.class".equals(attrName))
        value = getHomeClassName();
      else if ("java.object.class".equals(attrName))
        value = getObjectClassName();

      out.startReply();

      out.writeObject(value);

      out.completeReply();
      out.close();

      return;
    }

    if (method == null) {
      out.startReply();
      out.writeFault("NoSuchMethodException",
                   "The service has no method named: " + in.getMethod(), null);
      out.completeReply();
      out.close();
      return;
    }

    Class []args = method.getParameterTypes();
    Object []values = new Object[args.length];

    for (int i = 0; i < args.length; i++) {
        values[i] = in.readObject(args[i]);
    }

    Object result = null;

    try {
      result = method.invoke(service, values);
    }
    catch (Throwable e) {
      Throwable e1 = e;
      if (e1 instanceof InvocationTargetException)
        e1 = ((InvocationTargetException) e1).getTargetException();

      log.log(Level.FINE, this + " " + e1.toString(), e1);

      out.startReply();

      out.writeFault("ServiceException", e1.getMessage(), e1);
      out.completeReply();
      out.close();
      return;
    }

    in.completeCall();

    out.startReply();

    out.writeObject(result);

    out.completeReply();
    out.close();
  }
}
