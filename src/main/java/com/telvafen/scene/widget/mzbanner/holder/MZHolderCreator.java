package com.telvafen.scene.widget.mzbanner.holder;

/**
 * Makes a fresh holder for each banner page.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
