/*
 * Holds one package rule: package name, display name, description and action code.
 */
package com.nq.mdm.net.response.info;

public final class PkgRule {
    public String description;
    public String pkgName;
    public int action;
    public String name;

    /**
     * All strings start null and action at 0.
     */
    public PkgRule() {
        super();
    }
}
