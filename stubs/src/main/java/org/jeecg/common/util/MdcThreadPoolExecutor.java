// Stand-in for JeecgBoot's org.jeecg.common.util.MdcThreadPoolExecutor (company fork, not served): a ThreadPoolExecutor that carries the caller's SLF4J MDC into tasks.
package org.jeecg.common.util;

import org.slf4j.MDC;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MdcThreadPoolExecutor extends ThreadPoolExecutor {

    public MdcThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                 BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                 RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    /** submit(...) goes through execute, so every task runs with the MDC captured here. */
    @Override
    public void execute(Runnable task) {
        Map<String, String> callerContext = MDC.getCopyOfContextMap();
        super.execute(() -> {
            Map<String, String> previous = MDC.getCopyOfContextMap();
            setContext(callerContext);
            try {
                task.run();
            } finally {
                setContext(previous);
            }
        });
    }

    private static void setContext(Map<String, String> context) {
        if (context == null) {
            MDC.clear();
        } else {
            MDC.setContextMap(context);
        }
    }
}
