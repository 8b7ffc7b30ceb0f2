/*
 * Runs shell commands through a single long-lived sh process running cmd_proxy.sh, kept in static
 * fields and shared by every call. startProcess starts it lazily, and at that moment sends the log
 * file path as the script's first input line. execute then writes a kind line and the command, and
 * blocks until the output shows executor_done or ends. It returns the log file's contents as the
 * command result.
 */
package com.zenvania.shellserver.utils;

import android.text.TextUtils;

import com.zenvania.appui.FileUtils;
import com.zenvania.shellserver.ShellServerMain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

public final class ShellUtils {

    /**
     * 打开的进程 process
     */
    private static Process process;

    private static BufferedReader reader;

    private static OutputStream stdin;

    /**
     * The path holds this process's pid, so each process writes its own log file.
     */
    private static String logFilePath = "/data/data/" + ShellServerMain.PKG_NAME + "/tengine/" + android.os.Process.myPid() + "_log.txt";

    /**
     * These counters only feed the log line in execute.
     */
    private static int screencapCount = 0;
    private static int normalCmdCount = 0;

    /**
     * 开启进程
     */
    private static Process startProcess(){
        try {
            if (process == null) {
                String[] commands = new String[]{"sh", "/data/data/" + ShellServerMain.PKG_NAME + "/tengine/cmd_proxy.sh"};
                ProcessBuilder probuilder = new ProcessBuilder(commands);
                probuilder.redirectErrorStream(true);
                LogTool.i("ShellUtils", "before probuilder.start()");
                process = probuilder.start();
                try {
                    stdin = process.getOutputStream(); // 将脚本的输入流保留下来
                    // This runs only when the process is created, so the log path always precedes
                    // every command line.
                    stdin.write(logFilePath.getBytes());
                    stdin.write("\n".getBytes());
                    stdin.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return process;
        }catch (Exception ex){
            LogTool.i("ShellUtils", ex);
        }
        LogTool.i("ShellUtils", "process is null, sth wrong!!!!!");
        return null;
    }

    /**
     * 执行命令
     */
    public static String execute(String cmdString){
        // Null or empty input returns "" without starting the process.
        if(TextUtils.isEmpty(cmdString)){
            return "";
        }
        // A match anywhere counts, e.g. "screencap -p /sdcard/a.png" is treated as a screencap.
        if (cmdString.contains("screencap")) {
            screencapCount++;
        } else {
            normalCmdCount++;
        }
        LogTool.i("ShellUtils", "cmd = %s, sScreencapCount=%d, sNormalCmdCount=%d", cmdString,
            screencapCount, normalCmdCount);

        StringBuilder sb = new StringBuilder();// sb存储进程执行结果

        try {
            LogTool.i("ShellUtils", "before create process");
            Process process = startProcess();
            if (process == null) {
                return "";
            }
            if (stdin == null) {
                stdin = process.getOutputStream();
            }
            if(reader == null){
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            }

            // Each command is sent as two lines: the kind ("screencap" or "unknown"), then the
            // command itself.
            if (cmdString.contains("screencap")) {
                stdin.write("screencap".getBytes());
                stdin.write('\n');
            } else {
                stdin.write("unknown".getBytes());
                stdin.write('\n');
            }
            stdin.flush();
            stdin.write(cmdString.getBytes());  // 将cmdString通过输入流传入到进程中执行
            stdin.write('\n');
            stdin.flush();

            CountDownLatch doneLatch = new CountDownLatch(1);

            // A new reader thread is started on the same output stream for each call. The latch
            // also opens if that stream ends or fails, so await does not hang.
            new DoneWaiter(process.getInputStream(), doneLatch).start();
            try{
                doneLatch.await();  // 阻塞直到读到 executor_done
            }catch (InterruptedException e){
                e.printStackTrace();
            }

            LogTool.i("ShellUtils", "echo executor_done");

            // The result comes from the log file the script writes, not from the process output.
            sb.append(FileUtils.readFile(ShellUtils.logFilePath, "utf-8")); // log文件的内容即为命令执行结果

        } catch (IOException e){
            LogTool.i("ShellUtils", e);
        }

        // reader is set only once the process has started. If an IOException came earlier, this
        // returns "".
        if(reader != null){
            LogTool.i("ShellUtils", "normal output:");
            LogTool.i("ShellUtils", sb.toString());

            return sb.toString();
        }else{
            return "";
        }
    }


}
