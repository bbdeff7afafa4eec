// Stand-in for the ASSA ABLOY Seos access SDK: the parameters a session is opened with (app.crypto reads none).
package com.assaabloy.seos.access;

public class SessionParameters {
}
