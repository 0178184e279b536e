// Stand-in for the vendor's name-solution component (not served by any registry): where a device answers.
package com.mm.Component.NameSolution;

public class DevicePortInfo {
    public String ip;
    public int port;
}
