/*
 * Runs HttpTasks on an executor while merging duplicates. A static table keyed by request key,
 * shared by every dispatcher instance, records the task in flight for each key. A repeat request
 * whose earlier task is not done is attached to that task as a subtask instead of running, and
 * removeTask drops a key's entry. Requests whose context key starts with "context_" are also given
 * a context id before they execute.
 */
package com.fenvolin.payment.net;

import android.text.TextUtils;

import com.fenvolin.lib.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import payment.request.HttpRequest;

/**
 * 任务调度器。
 * 职责：负责将{@link payment.request.HttpRequest}分发到线程池中执行。
 */
class TaskDispatcher {
	private final static Map<String, HttpTask> pendingTasks = new HashMap<String, HttpTask>();
	private Executor executor;
	private static Logger LOG = NetUtils.getLogger();
	private static ContextInfo lastContext = null;

	public TaskDispatcher(Executor executor) {
		this.executor = executor;
	}

	/**
	 * Emptying the table also clears lastContext, so the next contextual request starts again at
	 * context id 0.
	 */
	public static void removeTask(HttpTask task) {
		Object oldTask = null;
		synchronized (pendingTasks) {
			oldTask = pendingTasks.remove(task.getRequest().getRequestKey());
			if (pendingTasks.size() == 0) {
				lastContext = null;
			}

			if (oldTask != null) {
				LOG.v("had removed a task，prior：" + task.getRequest().getPriority() + " total task size：" + pendingTasks.size());
			}
		}
	}

	/**
	 * Consecutive requests with the same context key share an id, and each change of key adds one.
	 * For example, keys context_a, context_a, context_b, context_a get ids 0, 0, 1, 2.
	 */
	private static void bindContext(HttpTask task) {
		if (task.getRequest() == null) {
			return;
		}

		String contextKey = task.getRequest().getContextKey();

		if (TextUtils.isEmpty(contextKey)) {
			return;
		}

		if (!contextKey.startsWith("context_")) {
			return;
		}

		// The first contextual request creates the record with its key and id 0.
		if (lastContext == null) {
			lastContext = new ContextInfo();
			lastContext.contextKey = contextKey;
		} else {
			if (!contextKey.equals(lastContext.contextKey)) {
				int contextId = lastContext.contextId + 1;
				lastContext = new ContextInfo();
				lastContext.contextId = contextId;
				lastContext.contextKey = contextKey;
			}
		}

		task.getRequest().setContextId( lastContext.contextId);
	}

	public void dispatch(HttpTask task) {
		HttpRequest request = task.getRequest();
		if (request == null) {
			return;
		}

		// 预先判断是否已存在该请求
		HttpTask oldTask = null;
		// compute key
		synchronized (pendingTasks) {
			String requestKey = request.getRequestKey();
			oldTask = pendingTasks.get(requestKey);
			if (oldTask == null) {
				// if the key hasn't exist, put the task into the table
				pendingTasks.put(requestKey, task);
			}
		}

		// If the stored task is already done, the new task runs on its own. The table keeps the
		// older entry, because put happens only when the key is missing.
		if (oldTask != null && !oldTask.isDone()) {
			oldTask.addSubTask(task);
			LOG.d("there are repetitive tasks");
			return;
		}

		bindContext(task);

		executor.execute(task);
		LOG.v("had added a task to perform，prior：" + request.getPriority() + " total task size：" + pendingTasks.size());
	}

	private static class ContextInfo {
		public String contextKey;
		public int contextId = 0;
	}
}
