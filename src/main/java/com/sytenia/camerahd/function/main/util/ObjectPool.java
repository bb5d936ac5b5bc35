/*
 * Reuses instances from a shared stack. acquire pops an item under the stack's lock, and calls the
 * subclass's create when the stack is empty.
 */
package com.sytenia.camerahd.function.main.util;

import java.util.Stack;

/**
 * 要自定义创建函数.
 * 
 */
public abstract class ObjectPool<T> {
    public final Stack<T> items = new Stack<T>();
    int maxSize = 20;

    public final T acquire() {
        T item;
        synchronized (items) {
            if (items.size() == 0) {
                item = null;
            } else {
                item = items.pop();
            }
        }

        if (item == null) {
            // create runs outside the lock, so concurrent callers may each build a new item.
            return create();
        }

        return item;
    }

    protected abstract T create();

}
