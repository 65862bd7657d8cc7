/*
 * Names each new thread MultiUpload #n, counting from 1; the atomic counter keeps the numbers
 * distinct when threads are created at the same time.
 */
package com.velmetec.jobmanagement.controllers;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the upload pool's threads in creation order.
 */
public class CustomThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "MultiUpload #" + count.getAndIncrement());
    }
}
