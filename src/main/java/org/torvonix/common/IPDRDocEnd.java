package org.torvonix.common;

/**
 * The end of an IPDR document: the number of records it holds and its end time in milliseconds.
 */
public class IPDRDocEnd
{
  public int count_;
  public long endTime_;
}
