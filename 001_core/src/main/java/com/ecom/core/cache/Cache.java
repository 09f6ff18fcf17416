/*
 * In-memory key-value store whose entries expire after a per-entry timeout. Each put wraps the
 * pair in a DelayItem that is held both in a map for lookups and in a DelayQueue ordered by
 * expiry. A daemon thread started by the constructor blocks on the queue and drops each expired
 * entry from the map. Putting an existing key first pulls its old item out of the queue, which
 * restarts that key's timeout.
 */
package com.ecom.core.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

/**
* @project : ecom
* @description : 缓存
 */
public class Cache<K,V>
{
    private DelayQueue<DelayItem<Pair<K,V>>> queue = new DelayQueue<DelayItem<Pair<K,V>>>();
    private ConcurrentHashMap<K,DelayItem<Pair<K,V>>>  data = new ConcurrentHashMap<K,DelayItem<Pair<K,V>>> ();
    public Cache()
    {
      Thread t = new Thread(new Runnable()
      {
        public void run()
        {
          while (!Thread.interrupted())
          {
            try
            {
              timeoutCheck();
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
          }
        }
      },"TimeoutChecker");
      // As a daemon, the checker thread does not keep the JVM running once other threads finish.
      t.setDaemon(true);
      t.start();
    }
    private void timeoutCheck() throws InterruptedException
    {
      // Blocks until the earliest item has expired, then drops its key from data unless a later put
      // has replaced it.
      DelayItem<Pair<K,V>> item = queue.take();
      if(item!=null)
          data.remove(item.getItem().getKey(), item);
    }
    public void put(K key,V value, long timeout, TimeUnit unit)
    {      
      if(data.containsKey(key)){
    	  queue.remove(data.get(key));
      }
      Pair<K,V> pair = new Pair<K,V>(key,value);
      // The timeout is stored in nanoseconds, so 1000 MILLISECONDS becomes 1,000,000,000.
      DelayItem<Pair<K,V>> item = new DelayItem<Pair<K,V>>(pair, TimeUnit.NANOSECONDS.convert(timeout,unit));      
      data.put(key, item);
      queue.put(item);
    }
    public void remove(K key){
    	queue.remove(data.remove(key));
    }
    public boolean containsKey(K key){
    	return data.containsKey(key);
    }
    public V get(K key)
    {    
      // Only the map is read, so an expired entry stays visible until the checker thread has
      // removed it.
      DelayItem<Pair<K,V>> item = data.get(key);
      if(item!=null)
      return item.getItem().getValue();
      else
      return null;
    }
}
