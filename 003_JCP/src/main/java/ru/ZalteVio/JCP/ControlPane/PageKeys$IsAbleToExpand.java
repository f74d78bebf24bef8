/*
 * Implemented by tree views that load or reveal children on expansion.
 */
package ru.ZalteVio.JCP.ControlPane;

abstract interface PageKeys$IsAbleToExpand
{
  public abstract boolean expand();
}
