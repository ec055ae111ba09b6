/*
 * Checks ArrayHashMap, which keeps its keys in a list that fixes their order and its values in a
 * map looked up by key. The tests cover positional puts, removal by key and by index, swapping,
 * key and value order, and automatic sorting by natural order or by a comparator given to the
 * constructor.
 */
package org.dorvavik.utilities.datatypes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

class ArrayHashMapTest {

    /**
     * Maps each key to its position in the arguments, so mapOf("c", "a", "b") gives c=0, a=1, b=2.
     */
    private static ArrayHashMap<String, Integer> mapOf(String... keys) {
        ArrayHashMap<String, Integer> map = new ArrayHashMap<>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], i);
        }
        return map;
    }

    @Test
    void keepsKeysInListOrderAndValuesInTheMap() {
        ArrayHashMap<String, Integer> map = mapOf("c", "a", "b");
        // putFirst places d at index 0, and put(2, ...) inserts e before what was at index 2,
        // giving d, c, e, a, b.
        map.putFirst("d", 3);
        map.put(2, "e", 4);
        assertEquals(List.of("d", "c", "e", "a", "b"), map.getOrderdKeys());

        // remove returns the removed value, a=1. Once a is gone, index 2 holds e, so
        // removeIndex(2) returns 4.
        assertEquals(1, map.remove("a"));
        assertEquals(4, map.removeIndex(2));
        assertFalse(map.containsKey("e"));
        // swap turns d, c, b into c, d, b, and values() follows that order with 0, 3, 2. sort
        // orders by key (b, c, d) and returns their values 2, 0, 3.
        map.swap(0, 1);
        assertEquals(List.of("c", "d", "b"), map.getOrderdKeys());
        assertEquals(List.of(0, 3, 2), map.values());
        assertEquals(List.of(2, 0, 3), map.sort());
    }

    @Test
    void putReplacesInPlaceWhileTheMovingPutsMoveAnExistingKey() {
        ArrayHashMap<String, Integer> map = mapOf("a", "b", "c");
        // A plain put on an existing key returns the old value and keeps the key in place.
        // putLast, putFirst and the indexed put move it instead.
        assertEquals(0, map.put("a", 10));
        assertEquals(List.of("a", "b", "c"), map.getOrderdKeys());

        map.putLast("a", 11);
        assertEquals(List.of("b", "c", "a"), map.getOrderdKeys());
        map.putFirst("c", 12);
        assertEquals(List.of("c", "b", "a"), map.getOrderdKeys());
        // On c, b, a the indexed put takes a out and reinserts it at index 1, giving c, a, b.
        map.put(1, "a", 13);
        assertEquals(List.of("c", "a", "b"), map.getOrderdKeys());
        assertEquals(List.of(12, 13, 1), map.getOrderdList());
        assertEquals(3, map.size());
        // an index equal to the size moves the key to the end
        map.put(3, "c", 14);
        assertEquals(List.of("a", "b", "c"), map.getOrderdKeys());
        assertEquals(List.of(13, 1, 14), map.getOrderdList());
    }

    @Test
    void autoSortOverridesTheRequestedPosition() {
        ArrayHashMap<String, Integer> natural = mapOf("b", "c");
        natural.setAutoSort(true);
        // With autoSort on, putLast still ends up placing a first.
        natural.putLast("a", 5);
        assertEquals(List.of("a", "b", "c"), natural.getOrderdKeys());

        // Passing a comparator sorts too, so three putFirst calls of a, c and b still yield the
        // reverse order c, b, a.
        ArrayHashMap<String, Integer> reversed = new ArrayHashMap<>(Comparator.reverseOrder());
        reversed.putFirst("a", 1);
        reversed.putFirst("c", 2);
        reversed.putFirst("b", 3);
        assertEquals(List.of("c", "b", "a"), reversed.getOrderdKeys());
    }
}
