// Stand-in for the ASSA ABLOY Seos access SDK: a session with a Seos secure element.
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;

public interface Session {
    <T> CommandResult<T> execute(Command<T> command);

    boolean isOpen();

    void reSelect(SessionParameters sessionParameters) throws SessionException;

    SelectionResult selectionResult();

    void close();
}
