/*
 * Implemented by tree views that offer a show action returning a flag.
 */
package ru.ZalteVio.JCP.ControlPane;

abstract interface PageKeys$IsAbleToShow
{
  public abstract boolean show();
}
