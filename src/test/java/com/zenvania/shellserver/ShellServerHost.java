package com.zenvania.shellserver;

// Stands in for the device's app_process: Robolectric hosts ShellServerMain.main on this machine.

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellServerHost {

    @Test
    public void run() throws Exception {
        ShellServerMain.main(new String[0]);
    }
}
