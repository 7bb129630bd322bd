package com.tencent.map.geolocation.a.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileStoreTest {

    @Test
    public void writesThenReadsBackAndGivesTheDefaultForAMissingFile() throws Exception {
        File dir = Files.createTempDirectory("store").toFile();
        i store = new i(new File(dir, "sub/data.txt").getPath());
        assertEquals("fallback", store.a("fallback"));

        assertTrue(store.a("first".getBytes()));
        assertTrue(store.a("second".getBytes()));
        assertEquals("second", store.a("fallback"));
    }
}
