package com.zenvania.shellserver.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

/**
 * 读取进程输出，直到出现 executor_done 时释放 latch。
 */
final class DoneWaiter extends StreamReaderThread
{
    private CountDownLatch doneLatch;

    DoneWaiter(InputStream stream, CountDownLatch latch)
    {
        super(stream);
        this.doneLatch = latch;
    }

    /**
     * Counts the latch down once the output holds executor_done, then stops reading. If the output
     * ends or fails first, it counts down all the same, so the caller never waits forever.
     */
    @Override
    public final void run()
    {
        byte[] buf = new byte[256];
        String str = "";
        int count;
        try
        {
            // Only the bytes read are decoded, after the tail of the previous chunk, so a marker
            // split across reads is still found.
            while ((count = this.stream.read(buf)) > 0)
            {
                str = str.substring(Math.max(0, str.length() - "executor_done".length())) + new String(buf, 0, count);

                if (str.contains("executor_done"))
                {
                    this.doneLatch.countDown();
                    break;
                }
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            this.doneLatch.countDown();
        }
    }
}
