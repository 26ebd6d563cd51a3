/*
 * An exception carrying an ErrorCode and a message; the second constructor copies both from a
 * TaskResult.
 */
package com.valvonex.sdk.task;

import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.error.SdkException;

public class TaskException extends SdkException {

	public TaskException(ErrorCode code, String message) {
		super(code, message);
	}

	public TaskException(TaskResult result) {
		this(result.getErrorCode(), result.getMessage());
	}
}
