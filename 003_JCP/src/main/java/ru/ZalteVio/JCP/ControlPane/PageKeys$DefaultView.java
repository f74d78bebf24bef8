/*
 * Placeholder child entry under an unopened view, drawn with the error icon and with no
 * placeholder of its own.
 */
package ru.ZalteVio.JCP.ControlPane;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;

class PageKeys$DefaultView
  extends PageKeys$OutView
{
  protected PageKeys$DefaultView(PageKeys owner, String name)
  {
    super(owner, name, IconsChooser.ERROR_ICON, null);
  }
}
