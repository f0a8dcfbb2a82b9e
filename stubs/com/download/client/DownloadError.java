package com.download.client;

/**
 * Stand-in for the file-download client's error (android-networking, not served by the
 * registry): why a download failed.
 */
public class DownloadError extends Exception {

    public DownloadError(String message, Throwable cause) {
        super(message, cause);
    }
}
