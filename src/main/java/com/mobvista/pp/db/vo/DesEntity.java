/*
 * Holds one hidden media file's record as plain public string fields plus a selection flag, with a
 * toString that lists every field for logging.
 */
package com.mobvista.pp.db.vo;

import java.io.Serializable;

/**
 * One hidden file, as DesDBManager stores it. status has no column; it marks an item as checked
 * in the list screens.
 */
public class DesEntity implements Serializable {
    public String id;
    public String mediaId;
    public String fileName;
    public String srcPath;
    /**
     * MediaManager.encrypt stores seconds since the epoch here, as a decimal string.
     */
    public String operateTime;
    public String desPath;
    public String headPath;
    /**
     * MediaManager.encrypt stores the file's byte length here, as a decimal string.
     */
    public String fileSize;
    public String fileType;
    public String thumbPath;
    public boolean status;

    @Override
    public String toString() {
        return "DesEntity{" +
                "id='" + id + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", srcPath='" + srcPath + '\'' +
                ", operateTime='" + operateTime + '\'' +
                ", desPath='" + desPath + '\'' +
                ", headPath='" + headPath + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", fileType='" + fileType + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", status=" + status +
                '}';
    }
}
