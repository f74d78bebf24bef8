/*
 * Implemented by tree views that can be deleted; returns a success flag.
 */
package ru.ZalteVio.JCP.ControlPane;

abstract interface PageKeys$IsAbleToDelete
{
  public abstract boolean delete();
}
