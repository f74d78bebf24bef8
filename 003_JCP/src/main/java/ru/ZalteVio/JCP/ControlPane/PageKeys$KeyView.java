/*
 * Tree entry for a container's key, with the key icon and no placeholder, that keeps a link back
 * to the container view it came from.
 */
package ru.ZalteVio.JCP.ControlPane;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;

class PageKeys$KeyView
  extends PageKeys$OutView
{
  private PageKeys$ContView contView;
  
  PageKeys$KeyView(PageKeys owner, String name, PageKeys$ContView container)
  {
    super(owner, name, IconsChooser.KEY_ICON, null);
    contView = container;
  }
  
  final PageKeys$ContView getContView()
  {
    return contView;
  }
}
