/*
 * An action run by calling execute(); BitmapStroke implements it.
 */
package com.lannodor.npainter_free;

public interface Command {
    public abstract void execute();
}
