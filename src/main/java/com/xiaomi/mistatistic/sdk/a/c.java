/*
 * Adapts a b instance to Runnable, so an executor can invoke its e method.
 */
package com.xiaomi.mistatistic.sdk.a;

class c implements Runnable {
    final b a;

    c(b task) {
        this.a = task;
    }

    @Override
    public void run() {
        a.e();
    }
}
