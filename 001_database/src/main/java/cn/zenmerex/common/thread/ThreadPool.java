/*
 * Static entry point that hands tasks to hutool's shared executor and returns without waiting for
 * them.
 */
package cn.zenmerex.common.thread;

import cn.hutool.core.thread.ThreadUtil;

/**
 * 共享线程池，由 hutool 的全局线程池执行
 */
public final class ThreadPool {

    /**
     * Throwing here also stops instantiation through reflection.
     */
    private ThreadPool() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * 在共享线程池中执行任务
     *
     * @param runnable 任务
     */
    public static void execute(Runnable runnable) {
        ThreadUtil.execute(runnable);
    }
}
