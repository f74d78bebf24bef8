package ru.ZalteVio.JCP.ControlPane;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;

/**
 * Leaf for a private key, linked back to the container that holds it.
 */
class PageKeys$KeyView
  extends PageKeys$OutView
{
  private PageKeys$ContView contView;
  
  PageKeys$KeyView(PageKeys paramPageKeys, String paramString, PageKeys$ContView paramPageKeys$ContView)
  {
    super(paramPageKeys, paramString, IconsChooser.KEY_ICON, null);
    contView = paramPageKeys$ContView;
  }
  
  final PageKeys$ContView getContView()
  {
    return contView;
  }
}
