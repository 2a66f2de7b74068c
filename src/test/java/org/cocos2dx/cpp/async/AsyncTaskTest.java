/*
 * Checks the callbacks of the project's own AsyncTask with one Task whose background step echoes
 * its input, throws on "fail" and cancels itself twice on "cancel". Every callback appends a line
 * to heard. run() waits for the background step and then drains the main looper, so each asserted
 * list shows the callbacks delivered by then, in order.
 */
package org.cocos2dx.cpp.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskTest {

    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Counted down in finally, so the wait in run() ends even when the background step throws.
     */
    private final CountDownLatch backgroundDone = new CountDownLatch(1);

    private class Task extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String input) {
            try {
                if (input.equals("fail")) {
                    throw new IllegalStateException("broken");
                }
                if (input.equals("cancel")) {
                    // Cancelling twice checks that a repeated cancel is reported only once.
                    cancel();
                    cancel();
                }
                return input;
            } finally {
                backgroundDone.countDown();
            }
        }

        @Override
        protected void onBackgroundError(Exception e) {
            heard.add("error " + e.getMessage());
        }

        @Override
        protected void onPostExecute(String result) {
            heard.add("post " + result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            heard.add("cancelled");
        }
    }

    private Task run(String input) throws InterruptedException {
        Task task = new Task();
        task.execute(input);
        assertTrue(backgroundDone.await(5, TimeUnit.SECONDS));
        // The latch opens inside doInBackground, before the task hands its result on, so a short
        // sleep gives that hand-off time before the looper is idled.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    @Test
    public void cancelReportsOnceAndSkipsPostExecute() throws InterruptedException {
        run("cancel");
        assertEquals(List.of("cancelled"), heard);
    }

    @Test
    public void cancelAfterFinishDoesNothing() throws InterruptedException {
        run("done").cancel();
        assertEquals(List.of("post done"), heard);
    }

    @Test
    public void exceptionInBackgroundReachesOnBackgroundError() throws InterruptedException {
        run("fail");
        assertEquals(List.of("error broken"), heard);
    }
}
