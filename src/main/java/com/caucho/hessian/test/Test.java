/*
 * Declares test calls: a greeting, integer subtraction, echo, a void call, and one throwing
 * IOException.
 */
package com.caucho.hessian.test;

import java.io.IOException;

public interface Test {
  String hello();

  int subtract(int a, int b);

  Object echo(Object value);

  void nullCall();
  
  /**
   * Throws an IOException
   */
  void fault() throws IOException;
}
