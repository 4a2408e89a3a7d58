/*
 * Plain JUnit tests for GameLoader against a local HttpServer. download must write the whole body,
 * report type-1 progress, and return null with no file left on failure. downloadUnzip must unpack
 * beside the archive, skip entries that would land outside it, delete the archive and report
 * type-2 progress. unzip must keep the archive when an entry cannot be written.
 */
package com.game.lhcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.lhcs.loader.GameLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private final GameLoader loader = new GameLoader();
    private final List<String> progress = new ArrayList<>();

    /**
     * Each path answers 200 with a fixed body. A path with no context gets the server's 404.
     */
    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Each progress report is recorded as "type:cur/total".
        loader.progressHandler = (type, cur, total) -> progress.add(type + ":" + cur + "/" + total);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadWritesTheWholeBodyWithProgressAndFailureGivesNull() throws Exception {
        // 2500 bytes span three 1024-byte reads: 1024, 1024 and 452.
        byte[] body = new byte[2500];
        Arrays.fill(body, (byte) 7);
        serve("/res.bin", body);
        String saveDir = tmp.getRoot() + "/new/dir";

        File file = loader.download(base + "/res.bin", "res.bin", saveDir);
        assertEquals(new File(saveDir, "res.bin"), file);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // The expected trace is 0 before reading, 1024, 2048 and 2500 after each read, then 2500
        // once more when the download completes.
        assertEquals(Arrays.asList("1:0/2500", "1:1024/2500", "1:2048/2500", "1:2500/2500", "1:2500/2500"),
                progress);

        // The missing path returns 404, so download must return null and leave no partial file.
        assertNull(loader.download(base + "/missing.bin", "missing.bin", saveDir));
        assertFalse(new File(saveDir, "missing.bin").exists());
    }

    @Test
    public void downloadUnzipUnpacksBesideTheArchiveSkipsOutsideEntriesAndDeletesIt() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The entries are a directory, a nested file, and "../evil.txt", which would resolve
            // to the parent of the target folder.
            out.putNextEntry(new ZipEntry("img/"));
            out.putNextEntry(new ZipEntry("img/a/b.txt"));
            out.write("inner".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write("outside".getBytes(StandardCharsets.UTF_8));
        }
        serve("/pack.zip", zip.toByteArray());
        File dir = tmp.newFolder("game");

        File archive = loader.downloadUnzip(base + "/pack.zip", "pack.zip", dir.getPath());
        assertEquals("inner", new String(Files.readAllBytes(new File(dir, "img/a/b.txt").toPath()),
                StandardCharsets.UTF_8));
        // The entry that escapes the folder is skipped rather than written outside it.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(archive.exists());
        // Unzip progress is type 2 with a total of 100, running from 0/100 to 100/100.
        assertEquals(Arrays.asList("2:0/100", "2:100/100"), progress.subList(progress.size() - 2, progress.size()));
    }

    @Test
    public void unzipKeepsTheArchiveWhenAnEntryFails() throws Exception {
        File archive = tmp.newFile("broken.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(archive.toPath()))) {
            out.putNextEntry(new ZipEntry("a"));
            // "a" was written as a file, so "a/b", which needs "a" as a directory, cannot be
            // written.
            out.putNextEntry(new ZipEntry("a/b"));
        }
        loader.unzip(archive);
        // The first entry is still extracted beside the archive. The failure keeps the archive and
        // stops progress at 0/100.
        assertTrue(new File(tmp.getRoot(), "a").isFile());
        assertTrue(archive.exists());
        assertEquals(Arrays.asList("2:0/100"), progress);
    }
}
