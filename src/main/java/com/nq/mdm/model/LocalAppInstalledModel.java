/*
 * Records one locally installed app as a local id plus a package name, with a toString such as
 * "LocalAppInstalledModel [id=3, pkg_name=com.a.b]" for logging.
 */
package com.nq.mdm.model;

import java.io.Serializable;

public final class LocalAppInstalledModel implements Serializable {

    /** id */
    private int id;

    /** app包名 */
    private String pkgName;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public final String getPkgName() {
        return pkgName;
    }

    @Override
    public final String toString() {
        return "LocalAppInstalledModel [id=" + id + ", pkg_name=" + pkgName + "]";
    }

}
