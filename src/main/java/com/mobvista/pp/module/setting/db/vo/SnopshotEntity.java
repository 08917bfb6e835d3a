/*
 * Carries one snapshot record as public string fields plus a status flag, and implements
 * Serializable so it can be put into an Intent or Bundle.
 */
package com.mobvista.pp.module.setting.db.vo;

import java.io.Serializable;

public class SnopshotEntity implements Serializable{
    public String id;
    public String name;
    public String time;
    public String src;
    public boolean status;

    @Override
    public String toString() {
        return "SnopshotEntity{id='" + id + "', name='" + name + "', time='"
                + time + "', src='" + src + "', status='" + status + "'}";
    }
}
