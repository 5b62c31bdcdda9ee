/*
 * Emergency-stop message under the SCRAM order code. Its payload is the emergency-stop switch
 * numbers, each written into 2 bytes in list order, with no count prefix.
 */
package com.sf.isort.mcc.protocol.out;

import com.sf.isort.mcc.protocol.MccOrder;
import com.sf.isort.mcc.protocol.OutMccMessage;
import com.sf.isort.support.utils.ByteUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 急停消息
 */
public class OutScramMessage extends OutMccMessage {

    /**
     * 急停开关编号列表
     */
    private List<Integer> scramSwitch;

    public OutScramMessage(String lineId, List<Integer> scramSwitch) {
        super(lineId);
        setOrder(MccOrder.SCRAM);
        this.scramSwitch = scramSwitch;
    }

    @Override
    protected byte[] toPayloadBytes() {

        // Shifting left by one doubles the switch count, so three switches give 6 bytes. The list
        // must be non-null here.
        byte[] payload = new byte[scramSwitch.size() << 1];

        int startIndex = 0;

        for (int i = 0; i < scramSwitch.size(); i++) {
            // Switch i is written at offset 2*i.
            ByteUtils.fill(payload, startIndex, scramSwitch.get(i), 2, false);
            startIndex += 2;
        }
        return payload;
    }

    public List<Integer> getScramSwitch() {
        return scramSwitch;
    }

    public void setScramSwitch(List<Integer> scramSwitch) {
        this.scramSwitch = scramSwitch;
    }

    @Override
    public String toString() {
        return super.toString() + "急停开关编号:" + Arrays.toString(scramSwitch.toArray());
    }
}
