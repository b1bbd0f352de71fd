package com.baidu.crabsdk.util;

/**
 * A named shell command line for CommandRunner.execute.
 */
public final class Command {
    private final String name;
    private final String commandLine;

    public Command(String name, String commandLine) {
        this.name = name;
        this.commandLine = commandLine.trim();
    }

    public String getName() {
        return name;
    }

    public String getCommandLine() {
        return commandLine;
    }

    @Override
    public String toString() {
        return name + ": " + commandLine;
    }
}
