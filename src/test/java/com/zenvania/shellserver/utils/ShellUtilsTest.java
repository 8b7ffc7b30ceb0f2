/*
 * Robolectric tests for ShellUtils.execute, DoneWaiter and ShellServerMain.main. Before any test
 * runs, cmd_proxy.sh is copied into the package data folder. The tests check four things: shell
 * state carries across calls, errors come back, empty input leaves no log, and main echoes results
 * line by line.
 */
package com.zenvania.shellserver.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvania.shellserver.ShellServerMain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShellUtilsTest {

    @BeforeClass
    public static void installScript() throws Exception {
        // createDirectories does not fail when the folder already exists.
        Path dir = Files.createDirectories(Paths.get("/data/data/" + ShellServerMain.PKG_NAME + "/tengine"));
        // REPLACE_EXISTING lets reruns overwrite an earlier copy; the source path is resolved
        // against the working directory.
        Files.copy(Paths.get("src/main/tengine/cmd_proxy.sh"), dir.resolve("cmd_proxy.sh"), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void commandsShareOneShellAndEachReturnsItsOwnOutput() {
        // Prints nothing, but the cd and the variable must persist into the next call.
        assertEquals("", ShellUtils.execute("cd /tmp; X='50%'"));
        // The '%' checks that output holding a percent sign returns unchanged.
        assertEquals("/tmp 50%\n", ShellUtils.execute("echo $(pwd) $X"));
        // The shell receives printf '%s\n' 'a\b' and prints a backslash-b followed by a newline.
        assertEquals("a\\b\n", ShellUtils.execute("printf '%s\\n' 'a\\b'"));
    }

    @Test
    public void screencapCommandReturnsItsOutput() {
        assertEquals("screencap\n", ShellUtils.execute("echo screencap"));
    }

    @Test
    public void failingCommandReturnsItsError() {
        // Checks only that the path appears, since the wording of ls errors varies.
        assertTrue(ShellUtils.execute("ls /no/such/dir").contains("/no/such/dir"));
    }

    @Test
    public void emptyCommandReturnsEmptyWithoutStartingTheShell() {
        assertEquals("", ShellUtils.execute(null));
        assertEquals("", ShellUtils.execute(""));
        // Rests on an empty log for tag ShellUtils after both calls.
        assertTrue(ShadowLog.getLogsForTag("ShellUtils").isEmpty());
    }

    @Test
    public void doneWaiterStopsAtTheMarkerEvenWhenSplitAndReleasesWhenOutputEnds() throws Exception {
        // The marker executor_done is split across two reads, and "next" follows it.
        InputStream output = chunks("x\nexecu", "tor_done\n", "next");
        assertEquals(0, waitOn(output).getCount());
        // Reading 'n' shows the waiter stopped right after the marker line.
        assertEquals('n', output.read());
        // With no marker, reaching end of stream still releases the latch.
        assertEquals(0, waitOn(chunks("x\n")).getCount());
    }

    // Each read of the returned stream gives one chunk.
    private static InputStream chunks(String... chunks) {
        // Vector supplies the Enumeration that SequenceInputStream takes.
        Vector<InputStream> streams = new Vector<>();
        for (String chunk : chunks) {
            streams.add(new ByteArrayInputStream(chunk.getBytes()));
        }
        // A read of a SequenceInputStream stays within the current substream, so each read yields
        // at most one chunk.
        return new SequenceInputStream(streams.elements());
    }

    private static CountDownLatch waitOn(InputStream output) {
        CountDownLatch latch = new CountDownLatch(1);
        // Calling run() rather than start() keeps the check synchronous.
        new DoneWaiter(output, latch).run();
        return latch;
    }

    @Test
    public void mainPrintsEachLinesResultInOrder() throws Exception {
        // The real streams are saved so that finally restores them for the other tests.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream("echo one\necho two\n".getBytes()));
            System.setOut(new PrintStream(printed, true));
            ShellServerMain.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        assertEquals("one\ntwo\n", printed.toString());
    }
}
