// Stand-in for the ASSA ABLOY Seos access SDK: an ADF's object identifier (app.crypto reads nothing of it).
package com.assaabloy.seos.access.domain;

public class Oid {
}
