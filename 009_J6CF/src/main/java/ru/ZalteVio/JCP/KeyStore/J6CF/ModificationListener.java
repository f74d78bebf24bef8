/*
 * Turns every text edit and every button or field action on a PageJ6CF page into a modification
 * mark on the page's master, so one instance can be registered as both a document listener and an
 * action listener. Actions from the page's error button also open a modal error dialog over the
 * page panel.
 */
package ru.ZalteVio.JCP.KeyStore.J6CF;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*package*/ final class ModificationListener
              implements ActionListener, DocumentListener {

  private PageJ6CF page;

  public  ModificationListener(PageJ6CF page)
                                                  { this.page = page; }
  /**
   * Attribute changes count as edits as well.
   */
  public final void insertUpdate(DocumentEvent e)
                                                  { page.master.setModification(); }
  public final void removeUpdate(DocumentEvent e)
                                                  { page.master.setModification(); }
  public final void changedUpdate(DocumentEvent e)
                                                  { page.master.setModification(); }
  /**
   * Any action marks the page modified; the action from page.errorButton also shows
   * page.errorText as an error dialog.
   */
  public final void actionPerformed(ActionEvent ae)
  {
    page.master.setModification();
    Object source = ae.getSource();
    if (source.equals(page.errorButton)) JOptionPane.showMessageDialog(page.panel,
      page.errorText,PageJ6CF.panelBundle.getString("panel.er.title"),JOptionPane.ERROR_MESSAGE);
  }
}
