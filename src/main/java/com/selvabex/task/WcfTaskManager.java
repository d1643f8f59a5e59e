/*
 * Runs queued WcfTasks on background threads, with at most threadSize of them at once. submit only
 * queues a task, and execute starts a run over what is queued. Each worker thread polls one task,
 * posts dialog show and dismiss to the handler, runs the task, and reports to the listener on its
 * own thread. After a success the thread frees its slot and starts a successor. After a failure
 * the rest of the queue is dropped and later threads do nothing. The shared queue is guarded by
 * objectLock; the counters are atomics.
 */
package com.selvabex.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

public class WcfTaskManager {

    private static final String TAG = WcfTaskManager.class.getSimpleName();

    private TaskListener taskListener = null;
    /**
     * Guarded by objectLock for offer, poll and clear, because submit and worker threads touch it
     * concurrently.
     */
    private Queue<WcfTask> wcfQueue = new LinkedList<WcfTask>();
    private Context context;
    private Handler handler;
    private Object objectLock = new Object();
    private WcfDialog dialog;
    /**
     * Tasks of the current run not yet accounted for. Reaching zero fires OnAllExecuteSuccess.
     */
    private AtomicInteger executeCount = new AtomicInteger(0);
    /**
     * Worker slots currently taken. It is created anew by each execute.
     */
    private AtomicInteger threadCount = null;
    /**
     * The default of 1 makes tasks run strictly one after another.
     */
    private int threadSize = 1;
    /**
     * Set after a failure so that threads started later return without polling.
     */
    private boolean pause ;

    public WcfTaskManager(Context context,Handler handler){
        this.context = context;
        this.handler = handler;
    }

    public WcfTaskManager(Context context,Handler handler , int threadSize){
        this.context = context;
        this.handler = handler;
        this.threadSize = threadSize;
    }

    public WcfTaskManager(Context context, Handler handler, int threadSize, WcfDialog dialog) {
        this.context = context;
        this.handler = handler;
        this.threadSize = threadSize;
        this.dialog = dialog;
    }

    public WcfTaskManager(Context context, Handler handler,  WcfDialog dialog) {
        this.context = context;
        this.handler = handler;
        this.dialog = dialog;
    }

    public void submit(WcfTask wcfTask){
        synchronized (objectLock){
            wcfQueue.offer(wcfTask);
        }
    }

    /**
     * Resets the pause flag and the slot counter, then snapshots the queue size as the number of
     * tasks this run expects.
     */
    public void execute(){
        pause = false;
        threadCount = new AtomicInteger(0);
        executeCount.set(wcfQueue.size());
        beginTasks();
    }

    private void beginTasks() {
        // Reserves a slot optimistically and gives it back if that overshoots the limit.
        if (threadCount.incrementAndGet() > threadSize){
           threadCount.decrementAndGet();
        }else {
            // Each thread started here polls and runs at most one task; after a success it starts
            // the next one in its freed slot.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!pause){
                        final WcfTask wcfTask;
                        synchronized (objectLock){
                            wcfTask = wcfQueue.poll();
                        }
                        if (wcfTask != null){
                            Log.e(TAG, "\ufffd\ufffd\ufffd\ufffdwcfTask != nul123123123");
                            // Dialog calls are posted to the handler, while the task itself runs
                            // on this worker thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG, "\ufffd\ufffd\ufffd\ufffdawwwww");
                                    if (dialog != null && wcfTask.isShowDialog()){
                                        Log.e(TAG, "\ufffd\ufffd\ufffd\ufffdwcfTask != null111");
                                        dialog.show();
                                        Log.e(TAG, "\ufffd\ufffd\ufffd\ufffdwcfTask != null222");
                                    }
                                }
                            });
                            Log.e(TAG, "\ufffd\ufffd\ufffd\ufffdbbbbbbbbbbbbbbbbb");
                            if (wcfTask.execute()){
                                Log.e(TAG, "\ufffd\ufffd\ufffd\ufffdccccccccccccccccc");
                                // The slot is released before the recursive beginTasks below, so
                                // that call can take it for the next task.
                                threadCount.getAndDecrement();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null && wcfTask.isShowDialog()){
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                if (taskListener != null){
                                    // Listener callbacks run on the worker thread. They receive
                                    // the handler so they can post to it.
                                    taskListener.OnExecuteSuccess(context, handler, wcfTask, wcfTask.getResult());
                                }
                                // Starts a fresh thread for the next queued task; this thread then
                                // ends.
                                beginTasks();
                            }else {
                                Log.e(TAG, "\ufffd\ufffd\ufffd\ufffdddddddddddddddddd");
                                // A failure drops every task still waiting, so later tasks never
                                // run after an earlier one fails; the dropped ones count as finished.
                                synchronized (objectLock){
                                    executeCount.addAndGet(-wcfQueue.size());
                                    wcfQueue.clear();
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null && wcfTask.isShowDialog()){
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                if (taskListener != null){
                                    taskListener.OnExecuteFalse(context,handler,wcfTask);
                                }
                                pause = true;
                            }
                            // Each polled task is counted down once here. Tasks dropped on failure
                            // were subtracted at once. Example: three tasks with one thread where
                            // the first fails: 3 minus the 2 dropped is 1, then this decrement
                            // gives 0, so OnAllExecuteSuccess still fires.
                            if (executeCount.decrementAndGet() == 0){
                                if (taskListener != null){
                                    taskListener.OnAllExecuteSuccess(context, handler);
                                }
                            }
                        }
                    }
                }
            }).start();
            // Fills the remaining slots at start. With threadSize 2: the first call takes slot 1
            // and recurses; the second takes slot 2; then 2 < 2 is false, so recursion stops.
            if (threadCount.get() < threadSize){
                beginTasks();
            }
        }
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    /**
     * All three callbacks are invoked from worker threads, not through the handler.
     */
    public interface TaskListener{
        void OnAllExecuteSuccess(Context context,Handler handler);//虽然命名是OnAllExecuteSuccess,但是如果有失败也会调用
        void OnExecuteSuccess(Context context,Handler handler, WcfTask wcfTask,String result);
        void OnExecuteFalse(Context context, Handler handler, WcfTask wcfTask);
    }
}
