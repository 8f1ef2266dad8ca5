/*
 * Creates one shared thread pool when the class loads and hands the same instance to every caller.
 */
package com.xiaomi.mistatistic.sdk.a;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class a {
    private static int a=2;//核心线程池大小
    private static int b=2;//最大线程池大小
    private static int c=2;//当线程数超过核心线程数时，多余的空闲线程的存活时间（秒）
    private static BlockingQueue d;
    private static ThreadPoolExecutor e;

    static {
        // The queue is unbounded, so the pool never grows past two threads; extra tasks wait.
        d = new LinkedBlockingQueue();
        e = new ThreadPoolExecutor(a,  b,  c, TimeUnit.SECONDS,  d);
    }

    public static ThreadPoolExecutor a(){
        return e;
    }
}
