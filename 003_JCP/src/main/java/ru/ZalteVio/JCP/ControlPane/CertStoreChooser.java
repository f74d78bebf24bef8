/*
 * Modal dialog that lists store views and records the user's answer in two fields that the caller
 * reads after setVisible returns. The openSelection method stores the list's current selection and
 * clears cancelled; closeDialog clears the selection and sets cancelled. The listeners created in
 * the constructor reach these static helpers and the list through package access.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Модальный диалог выбора хранилища из списка представлений.
 * getSelectedStoreView возвращает выбранное представление или null;
 * isCancelled отличает отмену от "ничего не выбрано".
 */
public final class CertStoreChooser extends JCPDialog {

	private final JList list;
	private final JButton openButton = new JButton(resources.getString("open"));
	private final JButton cancelButton = new JButton(resources.getString("cancel"));
	/**
	 * Both fields keep their last values when the dialog is shown again, until one of the helpers
	 * runs.
	 */
	private Object selection = null;
	private boolean cancelled = false;

	public CertStoreChooser(Object[] views, Frame frame) {
		super("StoreChooser", frame, resources.getString("store.chooser.title"));
		list = new JList(views);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(8);
		JPanel contentPanel = new JPanel(new BorderLayout(6, 6));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(9, 9, 9, 9));
		contentPanel.add(new JLabel(resources.getString("store.chooser.text")), BorderLayout.NORTH);
		contentPanel.add(new JScrollPane(list), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(openButton);
		buttonPanel.add(cancelButton);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(contentPanel);
		// Being modal, setVisible(true) blocks the caller until a helper hides the dialog, so the
		// result is ready when that call returns.
		setModal(true);
		getRootPane().setDefaultButton(openButton);
		openButton.addActionListener(new OpenActionListener(this));
		cancelButton.addActionListener(new CancelActionListener(this));
		list.addMouseListener(new ListDoubleClickListener(this));
		// Closing the window does nothing by itself, leaving the close to the window listener
		// added next.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseListener(this));
		//Escape закрывает диалог
		contentPanel.registerKeyboardAction(new CloseActionListener(this),
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		setLocationRelativeTo(frame);
	}

	/** @return выбранное представление хранилища или null */
	public final Object getSelectedStoreView() {
		return selection;
	}

	/** @return true, если диалог закрыт без выбора */
	public final boolean isCancelled() {
		return cancelled;
	}

	static void closeDialog(CertStoreChooser chooser) {
		chooser.selection = null;
		chooser.cancelled = true;
		chooser.setVisible(false);
	}

	static void openSelection(CertStoreChooser chooser) {
		// With nothing selected getSelectedValue returns null, so a null result with cancelled
		// false means Open was pressed without a choice.
		chooser.selection = chooser.list.getSelectedValue();
		chooser.cancelled = false;
		chooser.setVisible(false);
	}

	static JList getList(CertStoreChooser chooser) {
		return chooser.list;
	}
}
