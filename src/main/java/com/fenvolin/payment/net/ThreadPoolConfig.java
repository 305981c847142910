/*
 * Derives thread-pool settings from the processor count for IO-bound and compute-bound work: a
 * core size, a maximum size, a bounded priority work queue and a thread factory. getMaxPoolSize
 * builds on getPoolSize, and createWorkQueue builds on getMaxPoolSize, so the three figures move
 * together. The queue orders items with PriorityComparator. It puts HttpTasks ahead of other
 * runnables, higher request priority first, and within one priority, lower sequence first.
 */
package com.fenvolin.payment.net;

import android.os.Process;

import com.jalnelix.android.lib.instrument.thread.ShadowThread;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池参数的配置。
* 包括：线程池大小，最大线程池大小，阻塞任务队列等。
 */
class ThreadPoolConfig {

	enum ThreadPoolType {
		// IO唤醒的任务
		IO_BUSY,
		// 计算类型的任务
		COMPUTE_BUSY,
	}

	/**
	 * 根据任务判断
	 */
	public static int getPoolSize(ThreadPoolType threadPoolType) {
		// A single processor counts as two. With 8 processors, IO_BUSY gives 24 threads and
		// COMPUTE_BUSY gives 9; with 1 processor, they give 6 and 3.
		int cpuThreads = Runtime.getRuntime().availableProcessors();
		int cpuThreadsFinal = (cpuThreads <= 1) ? 2 : cpuThreads;

		int threadPoolSize = 0;
		switch (threadPoolType) {
		case IO_BUSY:
			threadPoolSize = cpuThreadsFinal * 3;
			break;
		case COMPUTE_BUSY:
			threadPoolSize = cpuThreadsFinal + 1;
			break;
		}

		return threadPoolSize;
	}

	/**
	 * 根据任务判断
	 */
	public static int getMaxPoolSize(ThreadPoolType threadPoolType) {
		int maxPoolSize = 0;
		int cpuThreads = Runtime.getRuntime().availableProcessors();
		int threadPoolSize = getPoolSize(threadPoolType);

		// IO_BUSY triples the core size on two or fewer processors and doubles it otherwise. For
		// example, 1 processor gives 6 × 3 = 18, and 8 processors give 24 × 2 = 48.
		switch (threadPoolType) {
		case IO_BUSY:
			if (cpuThreads <= 2) {
				maxPoolSize = threadPoolSize * 3;
			} else {
				maxPoolSize = threadPoolSize * 2;
			}
			break;
		case COMPUTE_BUSY:
			// the max number is equal to the pool size.
			maxPoolSize = threadPoolSize;
			break;
		}

		return maxPoolSize;
	}

	public static <E> BlockingQueue<E> createWorkQueue(ThreadPoolType threadPoolType) {
		BlockingQueue<E> queue = null;
		int maxPoolSize = getMaxPoolSize(threadPoolType);
		int ioCapacity = 0;

		// With 8 processors the IO queue holds 48 / 6 = 8 tasks, and with 1 processor it holds 18
		// / 6 = 3. Compute queues get Integer.MAX_VALUE as their bound.
		switch (threadPoolType) {
		case IO_BUSY:
			// 队列容量为最大线程数的六分之一
			ioCapacity = maxPoolSize / 6;
			break;
		case COMPUTE_BUSY:
			ioCapacity = Integer.MAX_VALUE;

			break;
		}

		queue = new BoundPriorityQueue<E>(ioCapacity, new PriorityComparator<E>());
		return queue;
	}
	
	public static ThreadFactory createThreadFactory() {
		return new BusinessThreadFactory();
	}
	
	/**
	 * Numbers threads from 1 (business_thread1, business_thread2, ...) with an atomic counter. It
	 * places them in the thread group of the thread that built the factory and forces them to be
	 * non-daemon.
	 */
	private static class BusinessThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix = "business_thread";
        private final ThreadGroup group = Thread.currentThread().getThreadGroup();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new BusinessBackgroundThread(group, r, 
            		namePrefix + threadNumber.getAndIncrement());
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
        
        private static class BusinessBackgroundThread extends Thread{

			public BusinessBackgroundThread(ThreadGroup group,
					Runnable runnable, String name) {
				// The numbered name is passed through ShadowThread.makeThreadName, together with
				// the class marker string, before it reaches Thread.
				super(group, runnable, ShadowThread.makeThreadName(name,
				                "\u200bcom.fenvolin.payment.net.ThreadPoolConfig$BusinessThreadFactory$BusinessBackgroundThread"));
			}

            @Override
            public void run() {
                // setThreadPriority acts on the calling thread. It must therefore run here inside
                // run, before the task, so that the worker itself drops to background priority.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                super.run();
            }
        }
    }

    public static class PriorityComparator<T> implements Comparator<T> {
		@Override
		public int compare(T lhs, T rhs) {
			if ((lhs instanceof HttpTask) || (rhs instanceof HttpTask)) {

				if ((lhs instanceof HttpTask) && !(rhs instanceof HttpTask)) {
					return -1;
				}

				if ((rhs instanceof HttpTask) && !(lhs instanceof HttpTask)) {
					return 1;
				}

				if ((lhs instanceof HttpTask) && (rhs instanceof HttpTask)) {
					// Subtracting the left priority from the right puts higher priority first.
					// Left 1 and right 0 give -1, so the left task is taken first.
					HttpTask leftRunnable = (HttpTask) lhs;
					HttpTask rightRunnable = (HttpTask) rhs;

					// 1. Execute higher priority tasks first 优先级高的先执行
					int result = rightRunnable.getRequest().getPriority() - leftRunnable.getRequest().getPriority();

					if (result == 0) {
						// FIFO for the same priority 相同优的先进先执行
						if (leftRunnable.getRequest() != null && rightRunnable.getRequest() != null) {
							result = leftRunnable.getRequest().getSequence() - rightRunnable.getRequest().getSequence();
						}
					}
					return result;
				} else {
					return 0;
				}
			} else {
				return 0;
			}

		}
	}
}
