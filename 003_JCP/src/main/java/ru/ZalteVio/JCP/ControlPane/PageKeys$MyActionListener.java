/*
 * Routes button clicks, key releases and mouse events from the keys and certificate trees to
 * static PageKeys operations, matching each event source against components fetched from the
 * owner. Button states are refreshed on every key release, mouse press and tree click. A click in
 * one tree clears the other tree's selection. Enter-like handling, by key code 10 or a double
 * click, first calls isSelectedExpandable on the source tree and calls isSelectedShowable only
 * when that returns false. Empty listener methods satisfy the KeyListener and MouseListener
 * interfaces.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class PageKeys$MyActionListener
  implements ActionListener, KeyListener, MouseListener
{
  private final PageKeys keys;
  
  public void actionPerformed(ActionEvent e)
  {
    Object source;
    // Each branch returns after its action, so the first matching button wins. Two pairs of
    // buttons share one handler each: the store and container password buttons, and the key and
    // certificate copy buttons.
    if ((source = e.getSource()).equals(PageKeys.getViewCertButton(keys)))
    {
      PageKeys.viewSelectedCertificate(keys);
      return;
    }
    if (source.equals(PageKeys.getDeleteKeyButton(keys)))
    {
      PageKeys.deleteSelectedKey(keys);
      return;
    }
    if ((source.equals(PageKeys.getChangeStorePasswordButton(keys))) || (source.equals(PageKeys.getChangeContainerPasswordButton(keys))))
    {
      PageKeys.changeSelectedPassword(keys);
      return;
    }
    if (source.equals(PageKeys.getRenewButton(keys)))
    {
      PageKeys.confirmAndRebuildTrees(keys);
      return;
    }
    if ((source.equals(PageKeys.getCopyKeyButton(keys))) || (source.equals(PageKeys.getCopyCertButton(keys))))
    {
      PageKeys.copySelected(keys);
      return;
    }
    if (source.equals(PageKeys.getAddCertButton(keys)))
    {
      PageKeys.importContainerIntoStore(keys);
      return;
    }
    if (source.equals(PageKeys.getAddCertToStoreButton(keys)))
    {
      PageKeys.openSelectedCert(keys);
      return;
    }
    if (source.equals(PageKeys.getAddStoreButton(keys)))
    {
      PageKeys.openSelectedStore(keys);
      return;
    }
    if (source.equals(PageKeys.getDeleteCertButton(keys)))
    {
      PageKeys.deleteSelectedCert(keys);
      return;
    }
    if (source.equals(PageKeys.getBuildChainButton(keys))) {
      PageKeys.buildChainForSelected(keys);
    }
  }
  
  public void keyReleased(KeyEvent e)
  {
    // This refresh runs before the key code is examined, for every released key.
    PageKeys.updateButtonStates(keys);
    // Key code 116 copies the selection, and 117 asks before rebuilding the trees.
    if (e.getKeyCode() == 116)
    {
      PageKeys.copySelected(keys);
      return;
    }
    if (e.getKeyCode() == 117)
    {
      PageKeys.confirmAndRebuildTrees(keys);
      return;
    }
    // Key code 119 calls both delete operations in turn, the key one first.
    if (e.getKeyCode() == 119)
    {
      PageKeys.deleteSelectedKey(keys);
      PageKeys.deleteSelectedCert(keys);
      return;
    }
    // Key code 113 acts by source tree: import in the keys tree, open certificate in the
    // certificate tree; from any other source it does nothing.
    if (e.getKeyCode() == 113)
    {
      if (e.getSource().equals(PageKeys.getKeysTree(keys))) {
        PageKeys.importContainerIntoStore(keys);
      }
      if (e.getSource().equals(PageKeys.getCertTree(keys))) {
        PageKeys.openSelectedCert(keys);
      }
    }
    else
    {
      if (e.getKeyCode() == 115)
      {
        PageKeys.changeSelectedPassword(keys);
        return;
      }
      // Key code 10 applies only when the source is one of the two trees, and then uses that
      // tree's selection.
      if (e.getKeyCode() == 10)
      {
        if ((e.getSource().equals(PageKeys.getKeysTree(keys))) && (!PageKeys.isSelectedExpandable(keys, PageKeys.getKeysTree(keys)))) {
          PageKeys.isSelectedShowable(keys, PageKeys.getKeysTree(keys));
        }
        if ((e.getSource().equals(PageKeys.getCertTree(keys))) && (!PageKeys.isSelectedExpandable(keys, PageKeys.getCertTree(keys)))) {
          PageKeys.isSelectedShowable(keys, PageKeys.getCertTree(keys));
        }
      }
    }
  }
  
  public void mouseClicked(MouseEvent e)
  {
    // Only the clicked tree keeps its selection, so the button states computed next reflect one
    // tree.
    if (e.getSource().equals(PageKeys.getKeysTree(keys)))
    {
      PageKeys.getCertTree(keys).clearSelection();
      PageKeys.updateButtonStates(keys);
    }
    if (e.getSource().equals(PageKeys.getCertTree(keys)))
    {
      PageKeys.getKeysTree(keys).clearSelection();
      PageKeys.updateButtonStates(keys);
    }
    // A double click follows the same expand-otherwise-show order as key code 10.
    if (e.getClickCount() == 2)
    {
      if ((e.getSource().equals(PageKeys.getKeysTree(keys))) && (!PageKeys.isSelectedExpandable(keys, PageKeys.getKeysTree(keys)))) {
        PageKeys.isSelectedShowable(keys, PageKeys.getKeysTree(keys));
      }
      if ((e.getSource().equals(PageKeys.getCertTree(keys))) && (!PageKeys.isSelectedExpandable(keys, PageKeys.getCertTree(keys)))) {
        PageKeys.isSelectedShowable(keys, PageKeys.getCertTree(keys));
      }
    }
  }
  
  public void keyTyped(KeyEvent e) {}
  
  public void keyPressed(KeyEvent e) {}
  
  public void mouseEntered(MouseEvent e) {}
  
  public void mouseExited(MouseEvent e) {}
  
  /**
   * In Swing a press arrives before the matching click, so buttons are refreshed even before the
   * click handler runs.
   */
  public void mousePressed(MouseEvent e)
  {
    PageKeys.updateButtonStates(keys);
  }
  
  public void mouseReleased(MouseEvent e) {}
  
  PageKeys$MyActionListener(PageKeys owner)
  {
    keys = owner;
  }
}
