/*
 * Delayed wrapper for a cached value, used by Cache's DelayQueue. It stores an absolute expiry in
 * System.nanoTime terms and a creation sequence number, and items are ordered by these two values.
 */
package com.ecom.core.cache;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/** 
* @project : ecom
* @description : 缓存项 
 */
public class DelayItem<T> implements Delayed
{
    private T item;//缓存对象的泛型
    private long expire;//超时时间
    private long sequence;//所属序列 0开始
    /**
     * Shared by all instances, so each item gets a distinct sequence number for breaking ties.
     */
    private static AtomicLong sequencer = new AtomicLong(0);
    public DelayItem(T item,long timeout)
    {
        this.item = item;
        expire = System.nanoTime() + timeout;
        sequence = sequencer.getAndIncrement();
    }
    @Override
    @SuppressWarnings("unchecked")
    public int compareTo(Delayed o)
    {
        if(this == o) return 0;
        if(o instanceof DelayItem)
        {
          DelayItem other = (DelayItem)o;
          // An earlier expiry sorts first. Equal expiries fall back to creation order, so two
          // distinct DelayItems never compare as 0.
          long dist = expire - other.expire;
          if(dist > 0) return 1;
          else if(dist < 0) return -1;
          else return (sequence < other.sequence)?-1:1;
        }
        long dist = getDelay(TimeUnit.NANOSECONDS) - o.getDelay(TimeUnit.NANOSECONDS);
        return (dist > 0)?1:(dist < 0)?-1:0;
    }
    @Override
	public long getDelay(TimeUnit unit) {
		// This goes negative once the expiry has passed, and that is what lets DelayQueue.take
		// release the item.
		return unit.convert(expire- System.nanoTime(), TimeUnit.NANOSECONDS);
	}
    public T getItem()
    {
      return item;
    }
}
