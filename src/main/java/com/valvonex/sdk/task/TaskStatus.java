package com.valvonex.sdk.task;

/**
 * Status describing the result of a task
 */
public enum TaskStatus {
	/**
	 * Task was canceled before it completed
	 */
	CANCELED,

	/**
	 * Task completed with failure
	 */
	FAILED,

	/**
	 * Task completed successfully
	 */
	OK,

	/**
	 * Task timed out before completing
	 */
	TIMED_OUT
}
