/*
 * Serializable base that holds one nullable note string through a getter and setter.
 */
package com.cybero.sns.android.model;

import java.io.Serializable;

/**
 * @description 带有备注信息的数据对象
 */
public class NoteHolder implements Serializable {

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    private String note;

}
