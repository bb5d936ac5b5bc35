package com.sytenia.camerahd.function.main.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ObjectPoolTest {
    @Test
    public void thePoolHandsBackWhatWasReturnedBeforeCreatingMore() {
        final int[] created = {0};
        ObjectPool<StringBuilder> pool = new ObjectPool<StringBuilder>() {
            @Override
            protected StringBuilder create() {
                created[0]++;
                return new StringBuilder();
            }
        };
        StringBuilder first = pool.acquire();
        // With first pushed back onto items, the next acquire returns it without creating. The
        // acquire after that creates the second.
        pool.items.push(first);
        assertEquals(first, pool.acquire());
        pool.acquire();
        assertEquals(2, created[0]);
    }
}
