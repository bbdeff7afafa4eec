// Stand-in for the ASSA ABLOY Seos access SDK: a command run in a session, giving a result of type T.
package com.assaabloy.seos.access.commands;

public interface Command<T> {
}
