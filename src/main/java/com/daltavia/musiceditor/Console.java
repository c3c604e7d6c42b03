package com.daltavia.musiceditor;

/**
 * Writes the app's log lines to standard output.
 */
public final class Console {

    public static void writeLine(String line) {
        System.out.println(line);
    }
}
