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
     * Counts the latch down once, on the first chunk containing executor_done, then stops reading.
     */
    @Override
    public final void run()
    {
        byte[] buf = new byte[256];
        try
        {
            // Each chunk is decoded from the full 256-byte buffer.
            while (this.stream.read(buf) > 0)
            {
                String str = new String(buf);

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
    }
}
