// Stand-in for the ABTO VoIP SDK (not served): a plain telephony engine that lets the app's code run.
package org.abtollc.utils.codec;

public enum Codec { G729, GSM, PCMU, PCMA, H264, H263_1998 }
