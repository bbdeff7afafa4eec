// Stand-in for the ASSA ABLOY Seos access SDK: a command's status word and response data.
package com.assaabloy.seos.access.commands;

public class CommandResult<T> {
    private final int statusWord;
    private final T responseData;

    public CommandResult(int statusWord, T responseData) {
        this.statusWord = statusWord;
        this.responseData = responseData;
    }

    public int statusWord() {
        return statusWord;
    }

    public T responseData() {
        return responseData;
    }
}
