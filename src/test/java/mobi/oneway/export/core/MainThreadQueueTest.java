package mobi.oneway.export.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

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
}
