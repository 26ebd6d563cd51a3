package com.valvonex.sdk.task;

/**
 * Listener that gets called when a task completes
 * @param <T> type of result returned from doWork() and received in onTaskResult
 */
public interface TaskListener<T> {
	/**
	 * Called when the task has completed
	 * @param result Success or failed result of the task
	 */
	public void onTaskResult(TaskResult<T> result);
}
