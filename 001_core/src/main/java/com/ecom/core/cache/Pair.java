/*
 * Holds one key and its value, both set in the constructor and afterwards only read through the
 * getters.
 */
package com.ecom.core.cache;

/**
* @project : ecom
* @description : 缓存的键值对
 */
public class Pair<K,V>
{
    private K key;
    private V value;
    public Pair(K key,V value)
    {
      this.key = key;
      this.value = value;
    }
    public K getKey()
    {
      return key;
    }
    public V getValue()
    {
      return value;
    }
}
