package com.rh.intime;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Reads what the stand-ins of stubs/ stored, and waits on the main looper for the app's answers. */
final class StandIns {
    static final Path RUN = Paths.get("stubs", "run");

    static List<String> logs() throws Exception {
        Path logs = RUN.resolve("logs.jsonl");
        return Files.exists(logs) ? Files.readAllLines(logs) : Collections.<String>emptyList();
    }

    static JSONObject lastLog() throws Exception {
        List<String> logs = logs();
        return new JSONObject(logs.get(logs.size() - 1));
    }

    static Path s3Object(String key) {
        return RUN.resolve("s3").resolve("YOUR_BUCKET_NAME").resolve(key);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer within 30 s", done.getAsBoolean());
    }
}
