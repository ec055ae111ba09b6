/*
 * Keeps values by key like a HashMap while a parallel ArrayList of keys holds their order, so
 * lookups go to the map and index or ordered operations go to the list. Each key in the map
 * appears exactly once in the list, and every mutator updates both structures. All public methods
 * synchronize on the instance. When autoSort is on, each insert re-sorts the key list, by the
 * comparator or else by natural order, overriding the requested position.
 */
package org.dorvavik.utilities.datatypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ArrayHashMap<K extends Comparable,V>
{
    private final HashMap<K, V> map;
    private final ArrayList<K> list;
    
    private boolean autoSort;
    private Comparator<K> comparator;
    
    public ArrayHashMap()
    {
        this.map = new HashMap<>();
        this.list = new ArrayList<>();

        reInit();
    }
    
    /**
     * Supplying a comparator also turns on autoSort, so this map stays sorted after every insert.
     */
    public ArrayHashMap(Comparator<K> comparator)
    {
        this();
        this.comparator = comparator;
        this.autoSort = true;
    }
    
    public synchronized boolean autoSort()
    {
        return this.autoSort;
    }
        
    public synchronized void setAutoSort(boolean enable)
    {
        this.autoSort = enable;
    }
    
    public synchronized Comparator<K> getComparator()
    {
        return this.comparator ;
    }
        
    public synchronized void setComparator(Comparator<K> comparator)
    {
        this.comparator = comparator;
    }
        
    public synchronized void clear()
    {
        this.map.clear();
        this.list.clear();
    }
    
    /**
     * The method is final because the constructor calls it, and a subclass override would run
     * before the subclass had been initialised.
     */
    public final synchronized void reInit()
    {
        clear();
        this.autoSort = false;
        this.comparator = null;
    }
    
    /**
     * For an existing key the value is replaced and its position kept; putFirst, putLast and
     * put(index) move the key instead.
     */
    public synchronized V put(K key, V value)
    {
        return putItem(-1, key, value, false);
    }
    public synchronized V putFirst(K key, V value)
    {
        return putItem(0, key, value, true);

    }
    public synchronized V putLast(K key, V value)
    {
        return putItem(-1, key, value, true);
    }
    public synchronized V put(int index, K key, V value)
    {
        return putItem(index, key, value, true);
    }
    public synchronized V remove(K key)
    {
        V removedValue = null;
        if(this.map.containsKey(key))
        {
            removedValue = this.map.remove(key);
            this.list.remove(key);
        }

        return removedValue;
    }
    /**
     * Whatever the if branch reads is overwritten by list.remove. An index outside 0 to size-1
     * throws from ArrayList before the map is touched.
     */
    public synchronized V removeIndex(int index)
    {
        K removedKey;
        if(index != size())
        {
            removedKey = this.list.get(index);
        }
        removedKey = this.list.remove(index);
        V removedValue = this.map.remove(removedKey);
        
        return removedValue;
    }
    public synchronized int size()
    {
        return this.map.size();
    }
    
    public synchronized boolean isEmpty()
    {
        return this.map.isEmpty();
    }
    
    public synchronized int indexOf(K key)
    {
        return this.list.indexOf(key);
    }
    
    public synchronized boolean containsKey(K key)
    {
        return this.map.containsKey(key);
    }
        
    public synchronized V get(K key)
    {
        return this.map.get(key);
    }
    
    public synchronized V getValueAtIndex(int index)
    {
        K key = this.list.get(index);
        return this.map.get(key);
    }
    
    public synchronized ArrayList<V> values()
    {
        ArrayList<V> valueList = new ArrayList<>();
        for(K currentKey : this.list)
        {
            valueList.add(this.map.get(currentKey));
        }
        return valueList;
        
    }
    
    /**
     * This is the backing map's own entry set, iterated in hash order rather than list order.
     */
    public synchronized Set<Map.Entry<K, V>> entrySet()
    {
        return this.map.entrySet();
    }
        
    public synchronized ArrayList<K> getOrderdKeys()
    {
        ArrayList<K> keyList = new ArrayList<>(this.list);
        return keyList;
    }
    
    public synchronized ArrayList<V> getOrderdList()
    {
        ArrayList<V> valueList = new ArrayList<>(this.list.size());
        for(K currentKey : this.list)
        {
            valueList.add(this.map.get(currentKey));
        }
        
        return valueList;
    }
    public synchronized void swap(int index1, int index2)
    {
        if(!this.list.isEmpty())
        {
            Collections.swap(list, index1, index2);
        }
    }
    /**
     * With no comparator the keys' Comparable ordering is used, so keys must be mutually
     * comparable. The values are returned in the new order.
     */
    public synchronized ArrayList<V> sort()
    {
        if(this.list != null)
        {
            if(this.comparator != null)
            {
                Collections.sort(this.list, this.comparator);
            }
            else
            {
                Collections.sort(this.list);
            }
        }
        return getOrderdList();
    }
    @Override
    public synchronized String toString()
    {
        return this.map.toString();
    }

    /**
     * For an existing key moved with index -1 or index size, the target becomes size-1. That index
     * is valid once the key has been removed: [a,b,c] with putLast(a) removes a to give [b,c] and
     * adds it at 2, giving [b,c,a]. A new key is appended for -1 and otherwise inserted at index.
     * ArrayList throws when index exceeds the size, for an existing key before it is removed.
     */
    private synchronized V putItem(int index, K key, V value, boolean forceMoveToIndex)
    {
        V replacedValue;
        if(this.map.containsKey(key))
        {
            if(forceMoveToIndex)
            {
                int currentIndexKey = this.list.indexOf(key);
                if(index == -1 || index == this.list.size())
                {
                    index =  this.list.size()-1;
                }
                Objects.checkIndex(index, this.list.size());
                this.list.remove(currentIndexKey);
                this.list.add(index, key);
            }
            
            replacedValue = this.map.put(key, value);
        }
        else
        {
            if(index == -1)
            {
                this.list.add(key);
            }
            else
            {
                this.list.add(index, key);
            }
            replacedValue = this.map.put(key, value);
        }

        if(this.autoSort)
        {
            sort();
        }

        return replacedValue;
    }
}
