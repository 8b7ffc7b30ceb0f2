package com.zenvania.shellserver;

import com.zenvania.shellserver.utils.ShellUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ShellServerMain {

    /**
     * The Android package; its data folder /data/data/PKG_NAME/tengine/ holds cmd_proxy.sh and the log files.
     */
    public static final String PKG_NAME = "com.zenvania.shellserver";

    /**
     * 启动入口（由 app_process 调用）：每行一条命令，输出其执行结果，直到输入结束
     */
    public static void main(String[] args) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            System.out.print(ShellUtils.execute(line));
            System.out.flush();
        }
    }
}
