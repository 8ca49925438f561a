/*
 * Lets a list report a tap as an adapter position and leaves the action to whoever implements it.
 */
package com.mivorio.dev697128.app886835;

/**
 * Told which adapter position was tapped.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
