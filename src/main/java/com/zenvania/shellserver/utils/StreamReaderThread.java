/*
 * Fixes at construction the single stream that a reader thread consumes; the final field is never
 * reassigned.
 */
package com.zenvania.shellserver.utils;

import java.io.InputStream;

/**
 * 读取一个输入流的线程，子类在 run() 中读取 stream。
 */
abstract class StreamReaderThread extends Thread
{
    protected final InputStream stream;

    StreamReaderThread(InputStream stream)
    {
        this.stream = stream;
    }
}
