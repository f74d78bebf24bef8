/*
 * Paints one digest-list entry as a label. Long paths are shortened, the full path goes in the
 * tooltip, and the icon shows the entry's check status. The same label instance is reconfigured
 * and returned for every cell.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import ru.ZalteVio.JCP.tools.CPVerify.VerifyEntry;

class ListOfVerifyCellRenderer extends JLabel implements
        ListCellRenderer {

    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        String valueStr = value.toString();
        String s = null;
        // Text over 30 characters is shortened unless the cell has focus. The part up to the first
        // separator is kept, then "...", then the part from the last separator on. For example,
        // "/home/user/projects/docs/report.txt" has its first '/' at 0 and its last at 24, so it
        // becomes "/.../report.txt" followed by 24 spaces.
        if (!cellHasFocus && valueStr.length() > 30) {
            int i = valueStr.lastIndexOf('/');
            int k = valueStr.indexOf('/');
            // When '/' occurs at most once, backslashes are tried instead. If neither separator
            // occurs twice, the full text is kept.
            if (i == k) {
                i = valueStr.lastIndexOf('\\');
                k = valueStr.indexOf('\\');
            }
            if (i > k) {
                s = valueStr.substring(0, k + 1) + "..." + valueStr.substring(i);
                for (int j = 0; j < i - k; j++) {
                    s += " ";
                }
            } else s = valueStr;
        } else {
            s = valueStr;
        }
        setText(s);
        setToolTipText(valueStr);
        // Every list value must be a VerifyEntry, because the page fills the list from VerifyList
        // entry arrays. Statuses 1 to 4 pick the ok, error, question and deleted icons.
        VerifyEntry f = (VerifyEntry) value;
        switch (f.getStatus()) {
            case 1: {
                this.setIcon(PageVerify.okIcon);
                break;
            }
            case 2: {
                this.setIcon(PageVerify.errorIcon);
                break;
            }
            case 3: {
                this.setIcon(PageVerify.questIcon);
                break;
            }
            case 4: {
                this.setIcon(PageVerify.deletedIcon);
                break;
            }
        }
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        // A JLabel is not opaque by default, so without this the selection background would not be
        // painted.
        setOpaque(true);
        return this;
    }

}
