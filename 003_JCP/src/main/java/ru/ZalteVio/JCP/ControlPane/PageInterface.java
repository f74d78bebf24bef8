package ru.ZalteVio.JCP.ControlPane;

import javax.swing.JPanel;

/**
 * Страница панели управления. Панель страницы показывается вкладкой
 * MainControlPane; имя панели (setName) - заголовок вкладки.
 */
public interface PageInterface {

	/** задает главный объект, которому страница сообщает об изменениях */
	void setMaster(MainControlPane master);

	/** @return панель страницы */
	JPanel getPage();

	/**
	 * принять изменения
	 * @return false, если сохранить изменения не удалось
	 */
	boolean apply();

	/** @return true, если на странице есть непринятые изменения */
	boolean isModified();
}
