/*
 * Carries one app between the database, the package scan and the list adapters; id, packageName,
 * appName and lock map to table columns, while isNew and status live only in memory, with status
 * marking a user's selection.
 */
package com.mobvista.pp.module.app.db.vo;

import java.io.Serializable;

/**
 * locked apps
 */

public class AppEntity implements Serializable {
    public int id;
    public String packageName;
    public String appName;
    public int lock;         //lock state,0:unlock,1:lock,
    public boolean isNew;    //detecting the newly installed application
    public boolean status;

    @Override
    public String toString() {
        return "AppEntity{" +
                "id=" + id +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", lock=" + lock +
                ", isNew=" + isNew +
                ", status=" + status +
                '}';
    }
}
