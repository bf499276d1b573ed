package com.hpplay.link.bean;

/**
 * Stand-in for the casting SDK's receiver entry: its name, address and port.
 */
public class CastDevice {
    private final String name;
    private final String ip;
    private final int port;

    public CastDevice(String name, String ip, int port) {
        this.name = name;
        this.ip = ip;
        this.port = port;
    }

    public String getHpplayLinkName() {
        return name;
    }

    public String getDeviceIp() {
        return ip;
    }

    public int getDevicePort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CastDevice && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return name + "@" + ip + ":" + port;
    }
}
