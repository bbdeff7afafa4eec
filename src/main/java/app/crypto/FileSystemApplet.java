package app.crypto;

/**
 * An applet of the simulated card that holds a file system.
 */
public interface FileSystemApplet {
}
