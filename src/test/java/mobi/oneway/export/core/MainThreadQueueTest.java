package mobi.oneway.export.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadQueueTest {

    @Test
    public void tasksWaitUntilResumeThenRunInOrder() {
        MainThreadQueue queue = MainThreadQueue.getInstance();
        List<String> ran = new ArrayList<>();
        queue.pause();
        queue.post(() -> ran.add("a"));
        Runnable removed = () -> ran.add("removed");
        queue.post(removed);
        queue.post(() -> ran.add("b"));
        queue.removeTask(removed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ran.size());

        queue.resume();
        queue.post(() -> ran.add("c"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[a, b, c]", ran.toString());
    }

    @Test
    public void noTaskIsLostWhilePostingDuringResume() throws Exception {
        MainThreadQueue queue = MainThreadQueue.getInstance();
        AtomicInteger ran = new AtomicInteger();
        queue.pause();
        Thread worker = new Thread(() -> {
            for (int i = 0; i < 200000; i++) queue.post(ran::incrementAndGet);
        });
        worker.start();
        while (worker.isAlive()) {
            queue.resume();
            queue.pause();
        }
        queue.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200000, ran.get());
    }
}
