package org.torvonix.common;

/**
 * Thrown when a value cannot be turned into the type its attribute asks for.
 */
public class BadCompositeException extends Exception
{
  public BadCompositeException(String message)
  {
    super(message);
  }
}
