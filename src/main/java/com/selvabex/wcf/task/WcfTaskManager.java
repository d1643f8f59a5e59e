/*
 * Runs queued WcfTask calls on worker threads, at most threadSize at once, and reports each
 * outcome to a TaskListener. Tasks are queued with submit and started by execute. Dialog show and
 * dismiss are posted to handler, while listener callbacks run on the worker thread that ran the
 * task. The first failing task clears the queue and sets pause.
 */
package com.selvabex.wcf.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.selvabex.net.loading.interf.Dialog;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

public class WcfTaskManager {
	private static final String TAG = WcfTaskManager.class.getSimpleName();
	/**
	 * Set when a task fails; a worker that sees it true takes no task.
	 */
	private boolean pause;
	private TaskListener taskListener = null;
	private Context context;
	private Handler handler;
	private Dialog dialog;
	/**
	 * Guarded by objectLock, since submit and the workers use it from different threads.
	 */
	private Queue<WcfTask> wcfQueue = new LinkedList<WcfTask>();
	private Object objectLock = new Object();
	/**
	 * Tasks still expected to finish in the current run; OnAllExecuteSuccess fires when it reaches
	 * zero.
	 */
	private AtomicInteger executeCount = new AtomicInteger(0);
	/**
	 * Null until execute, which creates a fresh counter, so beginTasks must not run before
	 * execute.
	 */
	private AtomicInteger threadCount = null;
	private int threadSize = 1;

	public WcfTaskManager(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	public WcfTaskManager(Context context, Handler handler, int threadSize) {
		super();
		this.context = context;
		this.handler = handler;
		this.threadSize = threadSize;
	}

	public WcfTaskManager(Context context, Handler handler, int threadSize,
			Dialog dialog) {
		super();
		this.context = context;
		this.handler = handler;
		this.threadSize = threadSize;
		this.dialog = dialog;
	}

	public WcfTaskManager(Context context, Handler handler, Dialog dialog) {
		super();
		this.context = context;
		this.handler = handler;
		this.dialog = dialog;
	}

	public void submit(WcfTask wcfTask) {
		synchronized (objectLock) {
			wcfQueue.offer(wcfTask);
		}
	}

	public void execute() {
		// 开始命令执行后，如果到这里pause为true，那他将永远无法再执行，所以我们要把开始置为false；
		this.pause = false;
		threadCount = new AtomicInteger(0);
		executeCount.set(wcfQueue.size());
		beginTasks();
	}

	/**
	 * Each started thread takes at most one task; a thread whose task succeeds starts the next
	 * one in its freed slot, so the queue is worked through on at most threadSize threads.
	 */
	private void beginTasks() {
		// Reserves a slot first and gives it back if that passes threadSize. With threadSize 2 and
		// no busy threads, the first call gets 1 and starts a thread, recurses, gets 2 and starts
		// another, and the check 2 < 2 then stops.
		if (threadCount.incrementAndGet() > threadSize) {
			threadCount.decrementAndGet();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (!pause) {
						WcfTask wcfTask;
						synchronized (objectLock) {
							wcfTask = wcfQueue.poll();
						}
						if (wcfTask != null) {
							final WcfTask wcfTask2 = wcfTask;
							Log.e(TAG, "\ufffd\ufffd\ufffd\ufffdwcfTask != nul123123123");
							// The dialog is touched only through handler, so its show and dismiss
							// run on the handler's thread in the order posted.
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									Log.e(TAG, "\ufffd\ufffd\ufffd\ufffdawwwww");
									if (dialog != null
											&& wcfTask2.isShowDialog()) {
										Log.e(TAG, "\ufffd\ufffd\ufffd\ufffdwcfTask != null111");
										dialog.show();
										Log.e(TAG, "\ufffd\ufffd\ufffd\ufffdwcfTask != null222");
									}
								}
							});
							Log.e(TAG, "\ufffd\ufffd\ufffd\ufffdbbbbbbbbbbbbbbbbb");
							// Blocks this worker for the whole network call; false means the call
							// threw.
							if (wcfTask.execute()) {
								Log.e(TAG, "\ufffd\ufffd\ufffd\ufffdccccccccccccccccc");
								// The slot is freed before beginTasks below, so that call can
								// start a thread for the next queued task.
								threadCount.getAndDecrement();
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										if (dialog != null
												&& wcfTask2.isShowDialog()) {
											dialog.dismiss();
										}
									}
								});
								if (taskListener != null) {
									// Called on this worker thread, not the handler thread;
									// handler is passed in so the listener can post UI work.
									taskListener.OnExecuteSuccess(context,
											handler, wcfTask,
											wcfTask.getResult());
								}
								beginTasks();

							} else {
								Log.e(TAG, "\ufffd\ufffd\ufffd\ufffdddddddddddddddddd");
								// A failure drops the remaining tasks, which then count as
								// finished, and sets pause, so threads not yet past the pause
								// check take nothing.
								synchronized (objectLock) {
									executeCount.addAndGet(-wcfQueue.size());
									wcfQueue.clear();
								}
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										if (dialog != null
												&& wcfTask2.isShowDialog()) {
											dialog.dismiss();
										}
									}
								});
								if (taskListener != null) {
									taskListener.OnExecuteFalse(context,
											handler, wcfTask);
								}
								pause = true;
							}
							// Failed and dropped tasks count down too; zero is reached when every
							// task counted at execute has run or been dropped.
							if (executeCount.decrementAndGet() == 0) {
								if (taskListener != null) {
									taskListener.OnAllExecuteSuccess(context,
											handler);
								}
							}
						}
					}
				}
			}).start();

			if (threadCount.get() < threadSize) {
				beginTasks();
			}
		}
	}

	public void setTaskListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	public interface TaskListener {
		void OnExecuteSuccess(Context context, Handler handler, WcfTask wcfTask, String result);

		void OnExecuteFalse(Context context, Handler handler, WcfTask wcfTask);

		void OnAllExecuteSuccess(Context context, Handler handler);
	}
}
