package com.cloud.params;

import java.io.Serializable;

/**
 * A cloud device's firmware: the build it runs and the newest build the cloud offers for it. An
 * upgrade is available when the running build sorts below the offered one.
 */
public class DeviceVersion implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String softBuild;
    private final String upgradeBuild;
    private final String description;

    public DeviceVersion(String softBuild, String upgradeBuild, String description) {
        this.softBuild = softBuild == null ? "" : softBuild;
        // Nothing offered reads as "the running build", i.e. no upgrade.
        this.upgradeBuild = upgradeBuild == null || upgradeBuild.length() == 0 ? this.softBuild : upgradeBuild;
        this.description = description == null ? "" : description;
    }

    public String getSoftBuild() {
        return softBuild;
    }

    public String getUpgradeBuild() {
        return upgradeBuild;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "DeviceVersion [softBuild=" + softBuild + ", upgradeBuild=" + upgradeBuild + "]";
    }
}
