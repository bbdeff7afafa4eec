// Stand-in for the ASSA ABLOY Seos access SDK: an ADF's metadata (app.crypto reads nothing of it).
package com.assaabloy.seos.access.domain;

public class Metadata {
}
