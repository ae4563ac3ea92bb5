/*
 * Runs work under the caller's Spring transaction and turns exceptions into an R failure instead
 * of throwing them. When a failure is recorded, the current transaction is marked rollback-only.
 * execute hands the body to ThreadPool and blocks on a one-count latch until it finishes.
 * batchExecute applies the callback to each list element on the calling thread. Both start from
 * success, keep the last failure written, then check it for rollback.
 */
package cn.zenmerex.common.database.util;

import cn.hutool.core.thread.ThreadUtil;
import cn.zenmerex.common.model.R;
import cn.zenmerex.common.thread.ThreadPool;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * 事务中使用线程池的执行能力
 * 注意：参照执行事务,当有异常抛出时,我们去添加了回滚的标识，但是此时也仅仅是回滚标识而已，这时候会有一个问题，如果操作数据库使用BaseMapper默认的操作方法，并不会因为有异常抛出而进行回滚操作，因为已经将事务对应的标识设置为了需要回滚，只有当数据库连接执行begin后，才会触发这个操作
 */
public final class TxThreadPoolUtil {

    /**
     * No-argument body accepted by execute.
     */
    @FunctionalInterface
    public interface VoidExecute {
        /**
         * 最简单的执行
         */
        void execute();
    }

    /**
     * 执行事务
     * 调用示例：TxThreadPoolUtil.execute(() -> List.forEach())代码执行体必须包裹一层方法进行调用
     *
     * @param f 函数式接口
     * @return 返回执行结果
     */
    public static R<Object> execute(VoidExecute f) {
        // Exactly one countDown must happen, either in the task's finally or in the submit-failure
        // branch, or await below blocks forever.
        final CountDownLatch countDownLatch = ThreadUtil.newCountDownLatch(1);
        // The AtomicReference lets the pool thread publish a failure that the waiting caller reads
        // after await.
        final AtomicReference<R<Object>> result = new AtomicReference<>(R.success());
        try {
            // The task records its own failure and releases the latch when it ends, so the caller
            // waits for it. If ThreadPool.execute itself throws, that message is the failure.
            ThreadPool.execute(() -> {
                try {
                    f.execute();
                } catch (Exception e) {
                    result.set(R.failure(e.getMessage()));
                } finally {
                    countDownLatch.countDown();
                }
            });
        } catch (Exception e) {
            result.set(R.failure(e.getMessage()));
            countDownLatch.countDown();
        }
        try {
            // If the caller is interrupted here, that message becomes the result even though the
            // task may still be running.
            countDownLatch.await();
        } catch (Exception e) {
            result.set(R.failure(e.getMessage()));
        }
        // currentTransactionStatus throws when no transaction is active on the calling thread.
        // setRollbackOnly only marks the transaction, and the rollback happens when it completes.
        if (result.get().isFailure()) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        }
        return result.get();
    }

    @FunctionalInterface
    public interface OneParamExecute {
        /**
         * 最简单的执行
         */
        void execute(Object f);
    }

    /**
     * 批量执行事务
     * 调用示例：TxThreadPoolUtil.batchExecute((e) -> e.operate(), list)
     *
     * @param f    函数式接口
     * @param list 参数列表
     * @return 返回执行结果
     */
    public static R<Object> batchExecute(OneParamExecute f, List<?> list) {
        // The loop and the latch both live on the calling thread, and finally releases the latch
        // before await, so await returns at once.
        final CountDownLatch countDownLatch = ThreadUtil.newCountDownLatch(1);
        final AtomicReference<R<Object>> result = new AtomicReference<>(R.success());
        try {
            // The first exception stops the loop: for [a, b, c] failing at b, c never runs. A null
            // list raises NullPointerException, which is recorded as a failure. An empty list
            // yields success.
            for (Object o : list) {
                f.execute(o);
            }
        } catch (Exception e) {
            result.set(R.failure(e.getMessage()));
        } finally {
            countDownLatch.countDown();
        }
        try {
            countDownLatch.await();
        } catch (Exception e) {
            result.set(R.failure(e.getMessage()));
        }
        if (result.get().isFailure()) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        }
        return result.get();
    }

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private TxThreadPoolUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }


    /**
     * Takes one untyped argument, the same shape as OneParamExecute.
     */
    @FunctionalInterface
    public interface simpleParamsExecute {
        void execute(Object f);
    }
}
