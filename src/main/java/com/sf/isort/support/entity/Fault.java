/*
 * Immutable value for the four numbers of one device fault. ProtocolTest expects the fault report
 * to lay out Fault(3, 1, 258, 7) as 03 01 0102 0007: one byte each for device type and table
 * index, then two bytes each for device number and fault index.
 */
package com.sf.isort.support.entity;

/**
 * One device fault, as reported to the MCC.
 */
public class Fault {

    private final int deviceType;

    private final int tableIndex;

    private final int deviceNo;

    private final int faultIndex;

    public Fault(int deviceType, int tableIndex, int deviceNo, int faultIndex) {
        this.deviceType = deviceType;
        this.tableIndex = tableIndex;
        this.deviceNo = deviceNo;
        this.faultIndex = faultIndex;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getTableIndex() {
        return tableIndex;
    }

    public int getDeviceNo() {
        return deviceNo;
    }

    public int getFaultIndex() {
        return faultIndex;
    }
}
