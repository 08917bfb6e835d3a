/*
 * Serializable note record with public fields for id, name, text content, an int color and a
 * boolean status; toString prints every field for logging or debugging.
 */
package com.mobvista.pp.module.note.vo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class NoteEntity implements Serializable {
    public String id;
    public String name;
    public String content;
    public int color;
    public boolean status;

    @Override
    public String toString() {
        return "NoteEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", color='" + color + '\'' +
                ", status=" + status +
                '}';
    }
}
