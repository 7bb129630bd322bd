package com.tencent.map.geolocation.a.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class WriterAndReaderUtilsTest {

    @Test
    public void writesThenReadsBackAndGivesTheDefaultForAMissingFile() throws Exception {
        File dir = Files.createTempDirectory("store").toFile();
        WriterAndReaderUtils store = new WriterAndReaderUtils(new File(dir, "sub/data.txt").getPath());
        assertEquals("fallback", store.read("fallback"));

        assertTrue(store.write("first".getBytes()));
        assertTrue(store.write("second".getBytes()));
        assertEquals("second", store.read("fallback"));
    }
}
