package ihi.renbevel.com.ihi.btremote.hid;

import java.util.Timer;
import java.util.TimerTask;

public class UtilCls {
    /**
     * Runs r once after delay ms on a new Timer thread and returns the task so the caller can
     * cancel it.
     */
    public static TimerTask DelayTask(Runnable r, int delay, boolean runonce)
    {
        Timer t = new Timer();
        TimerTask t1 = new TimerTask() {


            @Override
            public void run() {
                r.run();
                if(runonce == true) {
                    this.cancel();
                }
            }
        };

        t.schedule(t1, delay);
        return t1;
    }
}
