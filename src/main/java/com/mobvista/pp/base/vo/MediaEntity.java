/*
 * Serializable media record built from raw file data. The constructor formats the byte size as
 * short text ending in G, M or K, and derives the containing folder by removing the name from the
 * url. Equality and hashing use only the id.
 */
package com.mobvista.pp.base.vo;

import java.io.Serializable;
import java.text.DecimalFormat;

public class MediaEntity implements Serializable {

    public int id;
    public String name;
    public String url = null;
    public String size;
    public String type;
    public byte[] thumb;
    public boolean status;
    private String path;

    public MediaEntity(int id, String name, String url, long size, String type, boolean status) {
        this.id = id;
        this.name = ensureNotNull(name);
        this.url = url;
        // Uses strict greater-than with binary units. For example, 1572864 bytes is above 1048576
        // and becomes "1.50M", while exactly 1048576 stays in the K branch as "1024.00K". 512
        // bytes gives ".50K", because the pattern has no integer digit.
        if (size > 1024L * 1024 * 1024) {
            this.size = new DecimalFormat(".00").format(size / 1024.0 / 1024.0 / 1024.0) + "G";
        } else if (size > 1024L * 1024) {
            this.size = new DecimalFormat(".00").format(size / 1024.0 / 1024.0) + "M";
        } else {
            this.size = new DecimalFormat(".00").format(size / 1024.0) + "K";
        }
        this.type = type;
        this.status = status;
        // replace removes every occurrence of name, including any inside folder names; path stays
        // null when either string is null or empty.
        if (name != null && name.length() > 0 && url != null && url.length() > 0) {
            this.path = url.replace(name, "");
        }
    }

    public String getBucketPath() {
        return this.path;
    }

    public static String ensureNotNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public boolean equals(Object o) {
        boolean isTrue = false;
        if (o instanceof MediaEntity) {
            MediaEntity entity = (MediaEntity) o;

            if (this.id == entity.id) isTrue = true;
        }
        return isTrue;
    }

    @Override
    public String toString() {
        return "MediaEntity{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", url='" + url + '\'' +
                ", size='" + size + '\'' +
                ", type='" + type + '\'' +
                ", path='" + path + '\'' +
                ", thumb='" + thumb + '\'' +
                ", status=" + status +
                '}';
    }
}
