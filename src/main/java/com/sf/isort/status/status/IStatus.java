package com.sf.isort.status.status;

/**
 * A device's status, as reported to the MCC; implemented by the library's caller.
 */
public interface IStatus {

    int getDeviceType();

    int getDeviceNo();

    int getStatusCode();
}
