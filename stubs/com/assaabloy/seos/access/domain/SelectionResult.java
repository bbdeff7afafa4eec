// Stand-in for the ASSA ABLOY Seos access SDK: the result of selecting an applet (app.crypto reads nothing of it).
package com.assaabloy.seos.access.domain;

public class SelectionResult {
}
