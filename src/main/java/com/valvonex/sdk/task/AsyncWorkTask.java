/*
 * Base for background tasks. run starts doWork on a new thread and schedules a timer that posts a
 * timed-out result, and whichever result is set first wins. setResult stores the result under
 * taskResultLock, logs failures, wakes threads blocked in waitForResult and notifies the listener
 * on a separate thread. destroy cancels the task, stops the timer, calls doDestroy and clears the
 * result and listener half a second later.
 */
package com.valvonex.sdk.task;

import com.valvonex.sdk.ErrorCode;
import com.valvonex.sdk.error.AdDestroyedException;
import com.valvonex.sdk.error.SdkException;
import com.valvonex.sdk.internal.Logger;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AsyncWorkTask<T>
    implements Task<T> {

  /**
   * waitForResult wakes at least this often, in milliseconds, to recheck for a result.
   */
  private static final long RESULT_POLLING_DURATION = 250;

  private TaskListener taskListener;
  private long timeout = 3000;
  /**
   * A java.util.Timer starts its own background thread when built; destroy cancels it.
   */
  private Timer timeoutTimer = new Timer();
  private TaskResult taskResult = null;
  private final Object taskResultLock = new Object();

  public void cancel() {
    setResult(TaskResult.canceled());
  }

  /**
   * Setting the canceled result first turns any result still arriving from doWork or the timer
   * into a no-op.
   */
  public final void destroy() {
    setResult(TaskResult.canceled());

    if(timeoutTimer != null) {
      timeoutTimer.cancel();
      timeoutTimer = null;
    }

    try {
      doDestroy();
    } catch (Exception e) {
      Logger.warn(getClass().getName(),
          "Exception calling doDestroy() on task: " + e.toString());
    }

    // Spin up an independent thread here so that the calling thread is
    // not blocked while waiting briefly before clearing the result and listener.
    new Thread(new Runnable() {
      @Override
      public void run() {
        // During these 500 ms the result and listener stay set, so a listener thread started by
        // setResult can still read them.
        try { Thread.sleep(500); }
        catch (InterruptedException e) { e.printStackTrace(); }

        synchronized(taskResultLock) {
          taskResult = null;
          taskListener = null;
        }
      }
    }).start();
  }

  protected void doDestroy() {}

  protected abstract void doWork()
      throws AdDestroyedException, TaskException;

  protected long getTimeout() {
    return timeout;
  }

  protected boolean hasResult() {
    synchronized (taskResultLock) {
      return (taskResult != null);
    }
  }

  @Override
  public Task<T> run() {
    // Any exception from doWork becomes a failed result. An SdkException keeps its code and
    // message, and anything else becomes UNKNOWN.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          doWork();
        } catch (SdkException e) {
          setResult(TaskResult.failed(e.getErrorCode(), e.getMessage()));
        } catch (Throwable throwable) {
          throwable.printStackTrace();
          setResult(TaskResult.failed(ErrorCode.UNKNOWN, "Exception executing doWork(): "
              + throwable.toString()));
        }
      }
    }).start();

    // After destroy the timer is null, so a run started then has no timeout.
    if(timeoutTimer != null) {
      timeoutTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          setResult(TaskResult.timedOut(timeout));
        }
      }, timeout);
    }

    return this;
  }

  public void setResult(final TaskResult<T> taskResult) {
    synchronized (taskResultLock) {
      // Only the first result is stored; later calls, including a timeout after success, are
      // ignored.
      if(this.taskResult == null) {
        this.taskResult = taskResult;

        // This thread needs taskResultLock, so the listener runs only after setResult releases the
        // lock, and it reads the field rather than the argument.
        new Thread(new Runnable() {
          @Override
          public void run() {
            synchronized (taskResultLock) {
              try {
                if(taskListener != null) {
                  taskListener.onTaskResult(AsyncWorkTask.this.taskResult);
                }
              } catch (Exception e) {
                Logger.warn(getClass().getName(),
                    "Exception calling onTaskResult(): " + e.toString());
              }
            }
          }
        }).start();

        if (!taskResult.isSuccess()) {
          switch (taskResult.getStatus()) {
            case FAILED:
              Logger.info(getClass().getName(), "Task failed with error code "
                  + taskResult.getErrorCode() + " and message " + taskResult.getMessage());
              break;
            case TIMED_OUT:
              Logger.info(getClass().getName(), "Task timed out after "
                  + timeout + " millis");
              break;
            default:
              break;
          }
        }

        taskResultLock.notifyAll();
      }
    }
  }

  // waits indefinitely
  public TaskResult<T> waitForResult() {
    synchronized (taskResultLock) {
      // The loop waits with no overall limit and ends only once some result, including a timeout
      // or cancel, has been set.
      while (taskResult == null) {
        try {
          taskResultLock.wait(RESULT_POLLING_DURATION);
        } catch (InterruptedException e) { e.printStackTrace(); }
      }

      return this.taskResult;
    }
  }

  @Override
  public Task<T> withListener(TaskListener taskListener) {
    this.taskListener = taskListener;
    return this;
  }

  /**
   * Call this before run, which schedules the timer with the value current at that time.
   */
  public Task<T> withTimeout(long timeout) {
    this.timeout = timeout;
    return this;
  }
}
