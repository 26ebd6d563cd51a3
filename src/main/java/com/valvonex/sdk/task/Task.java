package com.valvonex.sdk.task;

/**
 * Both methods return a Task, so calls can be chained, as in withListener(l).run().
 */
public interface Task<T> {

	/**
	 * Add a listener that will be notified when the task completes
	 * @param listener listener to be notified when task completes
	 */
	public Task<T> withListener(TaskListener<T> listener);

	/**
	 * Executes the task
	 */
	public Task<T> run();
}
