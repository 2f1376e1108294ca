package com.melvotor.photocrop.backgroundchanger.view;

/**
 * An overlay item that can be put into and out of edit mode (border and controls shown).
 */
public interface EditableView {
    void setInEdit(boolean inEdit);
}
