/*
 * Carries the list of bonded device strings that getBondedDevices returns to JavaScript.
 */
package com.dalveren.servicepoint.react.module.print.bean;

import java.util.List;

public class BondDevicesInfo {
    private List<String> bondDevices;

    public List<String> getBondDevices() {
        return bondDevices;
    }

    public void setBondDevices(List<String> bondDevices) {
        this.bondDevices = bondDevices;
    }
}
