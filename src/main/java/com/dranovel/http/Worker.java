/*
 * Runs one background loop that, on each pass, checks timers kept on the Main activity, posts
 * delayed handler messages when they have run out, sends a LOC_ACTION broadcast, and takes at most
 * one job from a small ring queue filled by addjob. The loop sleeps 20 ms after taking a job and
 * 1000 ms when the queue is empty. Type M jobs get their parent folder created and are handed to
 * an HttpAsync map-tile request, while type T jobs are taken off the queue with no work. The
 * constructor starts the thread, and stop ends the loop after its current pass.
 */
package com.dranovel.http;

import android.content.Intent;
import android.util.Log;

import com.dranovel.Common;
import com.dranovel.Main;

public class Worker implements Runnable {
    private Main context;
    private Thread runner;
    private String jobname;
    /**
     * Set to 1 while run takes and dispatches a job, and back to 0 once the dispatch call returns.
     */
    public int workerstatus;
    static final int MAX_THREAD = 4;
    /**
     * Row 0 holds the url, row 1 the name and row 2 the type. qspoint is the last slot written and
     * qepoint the last slot taken; the queue is empty when they are equal. addjob runs on the UI
     * thread and the loop on its own, so each moves its pointer only to a slot that is ready.
     */
    private String jobqueue[][];
    private volatile int qepoint;
    private volatile int qspoint;
    private int qcount;

    private volatile boolean workloop;
    static String TAG = "Worker";

    public Worker(Main context) {
        workerstatus = 0;
        qepoint = 0;
        qspoint = 0;
        // Three slots with one always left unused, so at most two jobs can wait at once: from
        // empty, two adds fill slots 1 and 2 and a third is refused.
        qcount = 3;
        jobqueue = new String[3][qcount];
        this.context = context;
        workloop = true;
        // Every field is set before the thread starts, so run sees an initialised queue.
        runner = new Thread(this);
        runner.start();
        if (Common.threadLog == true) {
            Log.e(TAG, "thread - worker start");
        }
    }

    /**
     * Empties the queue by making the pointers equal; the old entries stay in the array until
     * addjob writes over them.
     */
    public void clearjob() {
        qepoint = 0;
        qspoint = 0;
    }

    public boolean addjob(String url, String cname, String type) {
        if (Common.threadLog == true) {
            Log.e(TAG, "thread - Worker addjob");
        }
        boolean rtn = false;
        int tspoint = qspoint;
        // The scan covers only pending slots, from the one after qepoint up to qspoint: with
        // qepoint 0 and qspoint 2 it checks slots 1 and 2 and then stops.
        int checkpoint = qepoint;
        // skip the job if the same name is already queued
        while (qspoint != qepoint) {
            checkpoint++;
            if (checkpoint == qcount) {
                checkpoint = 0;
            }
            if (cname.equals(jobqueue[1][checkpoint])) {
                return rtn;
            }
            if (checkpoint == qspoint) {
                break;
            }
        }

        // Next slot with wraparound, so qspoint 2 gives slot 0. If that slot equals qepoint,
        // moving qspoint there would make the pointers equal and the queue would read as empty,
        // which is why that case counts as full.
        tspoint++;
        if (tspoint == qcount) {
            tspoint = 0;
        }

        // queue full: qspoint stays; otherwise the slot is filled before qspoint shows it
        if (tspoint != qepoint) {
            jobqueue[0][tspoint] = url;
            jobqueue[1][tspoint] = cname;
            jobqueue[2][tspoint] = type;
            qspoint = tspoint;
            rtn = true;
        }
        return rtn;
    }

    @Override
    public void run() {
        if (Common.threadLog == true) {
            Log.e(TAG, "thread - worker run");
        }
        while (workloop) {
            if (Common.threadLog == true) {
                Log.e(TAG, "thread - worker workloop");
            }
            try {
                if (context.routeInfoView != null) {
                    // The route-info menu is hidden once it has gone more than 2000 ms without a
                    // touch.
                    if (System.currentTimeMillis() - context.routeInfoView.lastMenuTouch > 2000 && context.routeInfoView.showingMenu) {
                        context.routeInfoView.setDummyHeight();
                        context.mHandler.sendEmptyMessageDelayed(Main.ROUTE_INFO_HIDE_MENU, 250);
                    }
                }

                if (context.homeView != null) {
                    // 900000 ms is 15 minutes; news refresh is requested only while the home view
                    // exists, but the ad update is requested regardless.
                    if (System.currentTimeMillis() - context.lastNewsUpdate > 900000) {
                        context.mHandler.sendEmptyMessageDelayed(Main.NEWS_LOAD_3, 250);
                    }
                }

                if (System.currentTimeMillis() - context.lastAdvUpdate > 900000) {
                    context.mHandler.sendEmptyMessageDelayed(Main.UPDATE_ADV, 500);
                }


                // Sent on every pass, so about once a second when idle and more often while jobs
                // are queued.
                Intent intent = new Intent();
                intent.putExtra("action", "2");
                intent.setAction("com.dranovel.LOC_ACTION");
                context.sendBroadcast(intent);


                if (qspoint != qepoint) {
                    workerstatus = 1;
                    // The pointer is advanced first and the slot read afterwards, so qepoint ends
                    // on the slot just taken, as the pointer convention requires.
                    qepoint = (qepoint + 1) % qcount;
                    if (jobqueue[2][qepoint].equalsIgnoreCase("T")) {
                        // type T jobs need no work here
                    } else if (jobqueue[2][qepoint].equalsIgnoreCase("M")) {
                        createmapdir(jobqueue[1][qepoint]);
                        HttpAsync getMapTileAsyncTask = new HttpAsync(this.context, jobqueue[1][qepoint], Main.GET_MAP_TILE, null, "map", true, "");
                        getMapTileAsyncTask.execute(jobqueue[0][qepoint]);
                    }
                    workerstatus = 0;
                    // A short pause after a job lets queued jobs drain quickly; an empty queue
                    // waits a full second.
                    Thread.sleep(20);
                } else {
                    Thread.sleep(1000);
                }

            } catch (Exception e) {

            }
        }
        System.out.println("stop worker");
    }

    /**
     * Creates the folder part of a path: for maps/12/5/7.png it passes maps/12/5 to
     * Common.createdir.
     */
    public void createmapdir(String path) {
        int pos = path.lastIndexOf("/");
        path = path.substring(0, pos);
        Common.createdir(path);
    }

    public void start() {
        runner = new Thread(this);
        runner.start();
    }

    /**
     * run reads workloop only at the top of each pass, so one more pass, including its sleep, can
     * finish after this call.
     */
    public void stop() {
        runner = null;
        workloop = false;
    }

    public void setjob(String jobname) {
        if (this.jobname != "") {
            this.jobname = jobname;
        }
    }


}
