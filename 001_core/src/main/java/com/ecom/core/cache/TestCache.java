/*
 * Manual check of Cache expiry. It stores a value with a 1000 ms timeout and prints it, then
 * re-puts the key after 500 ms to restart the timer.
 */
package com.ecom.core.cache;

import java.util.concurrent.TimeUnit;

public class TestCache
{
  public static void main(String[] args)
  {
    Cache<String,String> cache = new Cache<String,String>();
    cache.put("No1","Value of No1",1000,TimeUnit.MILLISECONDS);
    System.out.println(cache.get("No1"));
    try
    {
      TimeUnit.MILLISECONDS.sleep(500);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    // The second print comes 1100 ms after this re-put, past its 1000 ms timeout, so it shows null
    // once the checker thread has dropped the entry.
    cache.put("No1","Value of No1",1000,TimeUnit.MILLISECONDS);
    try
    {
      TimeUnit.MILLISECONDS.sleep(1100);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    System.out.println(cache.get("No1"));
  }
}
