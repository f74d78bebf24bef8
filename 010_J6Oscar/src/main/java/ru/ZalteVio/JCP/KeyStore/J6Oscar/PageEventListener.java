/*
 * Routes every text edit and action from a page's controls to the same handling: the page's master
 * is marked as modified and, while the page has a parse error flagged, its apply button is
 * disabled.
 */
package ru.ZalteVio.JCP.KeyStore.J6Oscar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Класс для обработки событий.
 */

final class PageEventListener
    implements   ActionListener,
                    DocumentListener {

  private PageJ6Oscar page;

  public PageEventListener(PageJ6Oscar page) {
    this.page = page;
  }

/**
 * Отмечает изменение данных при вводе.
 */
  public final void insertUpdate(DocumentEvent e) {
    page.master.setModification();
    if (page.parseError)
      page.enableApplyButton(false);
  }

/**
 * Отмечает изменение данных при удалении.
 */
  public final void removeUpdate(DocumentEvent e) {
    page.master.setModification();
    if (page.parseError)
      page.enableApplyButton(false);
  }

  /**
   * Attribute changes are treated like text edits, so any document event counts as a modification.
   */
  public final void changedUpdate(DocumentEvent e) {
    page.master.setModification();
    if (page.parseError)
      page.enableApplyButton(false);
  }

/**
 * Метод выполнения действий.
 */
  public final void actionPerformed(ActionEvent e) {
    page.master.setModification();
    if (page.parseError)
      page.enableApplyButton(false);
  }
}
