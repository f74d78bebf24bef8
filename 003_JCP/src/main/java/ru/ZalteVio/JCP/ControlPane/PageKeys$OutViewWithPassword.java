/*
 * Adds a cached password to a view. Replacing the password first clears the old array's contents
 * with Array.clear, and finalize clears it too. Subclasses supply changePassword.
 */
package ru.ZalteVio.JCP.ControlPane;

import javax.swing.Icon;

import ru.ZalteVio.JCP.tools.Array;

abstract class PageKeys$OutViewWithPassword
  extends PageKeys$OutView
{
  private char[] password = null;
  
  private void wipePassword()
  {
    if (password != null) {
      Array.clear(password);
    }
  }
  
  abstract boolean changePassword();
  
  /**
   * This returns the stored array itself, so any holder sees it cleared when setPassword later
   * replaces it.
   */
  final char[] getPassword()
  {
    return password;
  }
  
  final void setPassword(char[] newPassword)
  {
    wipePassword();
    password = newPassword;
  }
  
  protected PageKeys$OutViewWithPassword(PageKeys owner, String name, Icon nodeIcon, String placeholderName)
  {
    super(owner, name, nodeIcon, placeholderName);
  }
  
  public void finalize()
    throws Throwable
  {
    wipePassword();
    super.finalize();
  }
}
