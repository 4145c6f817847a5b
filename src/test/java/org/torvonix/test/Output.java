package org.torvonix.test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs a piece of a program with its standard output captured.
 */
public final class Output
{
  public interface Body
  {
    void run() throws Exception;
  }

  public static String of(Body body) throws Exception
  {
    PrintStream old = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    try
    {
      body.run();
    }
    finally
    {
      System.setOut(old);
    }
    return buffer.toString();
  }
}
