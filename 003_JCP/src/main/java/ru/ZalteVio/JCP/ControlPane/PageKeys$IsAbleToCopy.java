/*
 * Implemented by tree views that can be copied; returns a success flag.
 */
package ru.ZalteVio.JCP.ControlPane;

abstract interface PageKeys$IsAbleToCopy
{
  public abstract boolean copy();
}
