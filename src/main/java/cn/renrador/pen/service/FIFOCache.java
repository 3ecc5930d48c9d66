/*
 * Holds a bounded queue of strings shared between threads. add, clear and restore all lock on the
 * list itself, and add reports the new size to a listener.
 */
package cn.renrador.pen.service;

import java.util.LinkedList;
import java.util.List;

/**
 * 定长先进先出缓存：超出容量时丢弃最早的数据，每次加入后把当前数量告诉监听者。
 */
public class FIFOCache {

    public interface RemindListener {
        void remind(String num);
    }

    private final int maxSize;
    private final List<String> list = new LinkedList<>();
    private RemindListener remindListener;

    public FIFOCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public void remindListener(RemindListener listener) {
        this.remindListener = listener;
    }

    public void add(String data) {
        int count;
        synchronized (list) {
            list.add(data);
            // Example with maxSize 3 holding a, b, c: adding d drops a and the listener is told
            // "3". With maxSize 0, nothing is kept.
            while (list.size() > maxSize) {
                list.remove(0);
            }
            count = list.size();
        }
        // The listener runs outside the lock, so it does not hold up other threads' adds.
        if (remindListener != null) {
            remindListener.remind(String.valueOf(count));
        }
    }

    public void clear() {
        synchronized (list) {
            list.clear();
        }
    }

    /**
     * 把未发送成功的数据放回最前面，超出容量时仍丢弃最早的。
     */
    public void restore(List<String> data) {
        synchronized (list) {
            list.addAll(0, data);
            // Restored items sit at the front, so they are the first to be dropped: maxSize 3
            // holding x, y, then restoring [a, b], leaves b, x, y. No listener is called here.
            while (list.size() > maxSize) {
                list.remove(0);
            }
        }
    }

    public int size() {
        return list.size();
    }

    public List<String> getList() {
        // This is the live list, which is also the lock object; size and getList themselves do not
        // take the lock.
        return list;
    }
}
