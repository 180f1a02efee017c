/*
 * Plain holder of device details as text, filled through setters and read back through getters.
 */
package com.fensatec.callback.data;

/**
 * The device description FNSdk.getDeviceData answers.
 */
public class FNDeviceData {
    /**
     * Every field starts null and stays so until its setter runs; memory is a String like the
     * rest, so no number type or unit is enforced.
     */
    private String model;
    private String brand;
    private String platform;
    private String os;
    private String memory;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }
}
