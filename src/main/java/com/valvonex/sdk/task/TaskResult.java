package com.valvonex.sdk.task;

import com.valvonex.sdk.ErrorCode;

/**
 * Result from a task.
 * @param <T> Type of the task result
 */
public class TaskResult<T> {

	private TaskStatus status = null;
	private T value = null;
	private String message = null;
	private ErrorCode errorCode;

	/**
	 * Instances come only from the factories below. errorCode is set for FAILED and TIMED_OUT and
	 * is null for OK and CANCELED.
	 */
	private TaskResult(TaskStatus status, T value, ErrorCode errorCode, String message) {
		this.status = status;
		this.value = value;
		this.errorCode = errorCode;
		this.message = message;
	}

	/**
	 * Creates a TaskResult for a timeout
	 * @param timeoutInterval number of milliseconds after which task timed out
	 */
	public static TaskResult timedOut(long timeoutInterval) {
		// This returns a raw type, so it fits a TaskResult of any T. For example, timedOut(3000)
		// gives "Task timed out after 3000 millis".
		return new TaskResult(TaskStatus.TIMED_OUT, null, ErrorCode.TIMED_OUT, "Task timed out after " + timeoutInterval +  " millis");
	}

	/**
	 * Creates a TaskResult for a failure
	 * @param errorCode error code describing the failure
	 * @param message message describing the failure
	 */
	public static TaskResult failed(ErrorCode errorCode, String message) {
		return new TaskResult(TaskStatus.FAILED, null, errorCode, message);
	}

	/**
	 * Creates a TaskResult for success
	 * @param value the value actually returned by the task
	 */
	public static <T> TaskResult<T> succeeded(T value) {
		return new TaskResult(TaskStatus.OK, value, null, null);
	}

	/**
	 * Creates a TaskResult for cancellation
	 */
	public static TaskResult canceled() {
		return new TaskResult(TaskStatus.CANCELED, null, null, null);
	}

	/**
	 * Returns error code if failure
	 * @return error code if failure; otherwise null
	 */
	public ErrorCode getErrorCode() {
		return this.errorCode;
	}

	/**
	 * Returns message describing task result
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * Returns the status indicating whether task was successful and if not why
	 * @return OK, CANCELED, FAILED, or TIMED_OUT
	 */
	public TaskStatus getStatus() {
		return this.status;
	}

	/**
	 * Returns the value returned by successful task
	 */
	public T getValue() {
		return this.value;
	}

	/**
	 * Returns true if task was successful
	 */
	public boolean isSuccess() {
		// Only OK counts as success; CANCELED, FAILED and TIMED_OUT all return false.
		return this.status == TaskStatus.OK;
	}
}
