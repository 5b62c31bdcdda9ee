/*
 * Maps each 2-byte function number in a frame item to a constant with a text label, which the
 * messages' toString prints next to the number.
 */
package com.sf.isort.mcc.protocol;

public enum MccOrder {

    START(0,"起始消息"),
    HEART(1, "心跳消息"),
    ACK(10, "确认消息"),
    //锁车回应
    OUT_CAR_BLOCK(180, "锁车/解锁响应"),
    //锁车请求
    IN_CAR_BLOCK(280, "锁车/解锁请求"),
    //启动方式
    START_MODE(500, "启动方式"),
    //启动运行
    START_RUN(400, "启动运行"),
    //启动成功
    START_RESULT(300, "启动成功"),
    //急停开关
    SCRAM(320, "急停开关消息"),
    //故障上报
    FAULT_REPORT(330, "故障上报"),
    //状态上报
    STATUS_REPORT(331, "状态上报");

    private int order;
    private String desc;

    MccOrder(int order, String desc) {
        this.order = order;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Searches all constants in turn and returns null for an unknown number, which the decoder
     * turns into an UnsupportedException; e.g. 331 gives STATUS_REPORT and 2 gives null.
     */
    public static MccOrder createOrder(int type) {
        for (MccOrder order : MccOrder.values()) {
            if (order.getOrder() == type) {
                return order;
            }
        }
        return null;
    }
}
