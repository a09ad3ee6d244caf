/*
 * Adds two flags that default to false and three raw-typed label lists; each note starts with its
 * own empty, non-null lists.
 */
package com.fenvaro.note2.data.bean.old;

import java.util.ArrayList;
import java.util.List;

public class OldNote extends OldBaseNote {
    public boolean newNote=false;
    public boolean widgetNewNote=false;
    public List mSelectLabels = new ArrayList<>();
    public List mAddLabelTemp = new ArrayList<>();
    public List mRemoveLabelTemp = new ArrayList<>();

}
