package ru.ZalteVio.JCP.KeyStore.J6CF;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactory;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import ru.ZalteVio.JCP.ControlPane.MainControlPane;
import ru.ZalteVio.JCP.ControlPane.PageInterface;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Класс, обрабатывающий панель управления.
 */
public class PageJ6CF implements PageInterface
{
  public PageJ6CF()
  {
    initComponents();

    String title = panelBundle.getString( "panel.title" );
    panel.setName( title );

    // связываем метки с полями ввода
    readerLabel.setLabelFor( terminalBox );
    serviceLabel.setLabelFor( serviceBox );
    timeoutLabel.setLabelFor( timeoutField );

    try {
      config = new ReaderConfig();
      // устанавливаем числовой формат для поля ввода времени ожидания
      NumberFormatter formatter = new NumberFormatter();
      formatter.setAllowsInvalid( false );
      formatter.setMinimum( new Integer( -1 ) );
      formatter.setMaximum( new Integer( Integer.MAX_VALUE ) );
      timeoutField.setFormatterFactory(
        new DefaultFormatterFactory( formatter ) );

      timeoutField.setValue( new Integer( config.getTimeout() ) );

      // заполняем список имен терминалов
      fillTerminals();
      // заполняем список имен сервисов
      fillServices();

      // добавляем слушателей
      timeoutField.getDocument().addDocumentListener( listener );
      terminalBox.addActionListener( listener );
      serviceBox.addActionListener( listener );

      if( !ReaderConfig.isWriteAvailable() ) {
        // запись настроечной информации недоступна, отключаем поля ввода
        disableFields();
      }
      // скрываем кнопку "детали ошибки"
      errorButton.setVisible( false );
    }
    catch( ConfigurationException e ) {
      showError( e );
    }
    catch( CardException e ) {
      showError( e );
    }
  }

  private void disableFields()
  {
    terminalBox.setEnabled( false );
    serviceBox.setEnabled( false );
    timeoutField.setEnabled( false );
  }

  private void showError( Exception e )
  {
    disableFields();
    errorButton.setVisible( true );
    errorButton.addActionListener( listener );

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream ps = null;
    try {
      ps = new PrintStream( baos );
      e.printStackTrace( ps );
      errorText = baos.toString();
    }
    finally {
      if( ps != null )
        ps.close();
    }
  }

  private void fillTerminals() throws CardException
  {
    TerminalFactory factory = TerminalFactory.getDefault();
    final CardTerminals terminals = factory.terminals();
    final List list = terminals.list();
    // заполняем список имен терминалов
    Iterator it;
    for( it = list.iterator(); it.hasNext(); ) {
      terminalBox.addItem( firstItem );
      break;
    }
    if( !it.hasNext() )
      terminalBox.addItem( noTerminalMsg );
    else
      for( ; it.hasNext(); ) {
        String terminal = ( (CardTerminal)it.next() ).getName();
        terminalBox.addItem( terminal );
        // делаем элемент текущим
        if( terminal.equals( config.getTerminal() ) )
          terminalBox.setSelectedItem( terminal );
      }
  }

  private void fillServices() throws ConfigurationException
  {
    // заполняем список имен сервисов
    String[] services = ReaderConfig.getServices();
    if( services != null ) {
      serviceBox.addItem( firstItem );
      for( int j = 0; j < services.length; j++ ) {
        serviceBox.addItem( services[j] );
        if( services[j]
              .equals( (Object)config.getService().getClass().getName() ) )
          serviceBox.setSelectedItem( services[j] );
      }
    }
    else {
      serviceBox.addItem( noServiceMsg );
      throw new ConfigurationException( noServiceMsg );
    }
  }

  /**
   * @see ru.ZalteVio.JCP.ControlPane.PageInterface#setMaster(ru.ZalteVio.JCP.ControlPane.MainControlPane)
   */
  public void setMaster( MainControlPane master )
  {
    this.master = master;
  }

  /**
   * @see ru.ZalteVio.JCP.ControlPane.PageInterface#getPage()
   */
  public JPanel getPage()
  {
    return panel;
  }

  /**
   * @see ru.ZalteVio.JCP.ControlPane.PageInterface#apply()
   */
  public boolean apply()
  {
    if( !errorButton.isVisible() ) { // поля панели доступны для ввода
      // устанавливаем значения по умолчанию в конфигурационной базе
      int timeout = ( (Integer)timeoutField.getValue() ).intValue();
      String terminal = (String)terminalBox.getSelectedItem();
      if( terminal.equals( firstItem ) || terminal.equals( noTerminalMsg ) )
        terminal = null;
      String service = (String)serviceBox.getSelectedItem();
      if( service.equals( firstItem ) || service.equals( noServiceMsg ) )
        service = null;
      try {
        ReaderConfig.setDefault( terminal, timeout, service );
        config = new ReaderConfig();
        serviceBox.setSelectedItem( config.getService().getClass().getName() );
        timeoutField.setValue( new Integer( config.getTimeout() ) );
      }
      catch( ConfigurationException e ) {
        JCPLogger.error( e );
        return false;
      }
    }

    return true;
  }

  /**
   * @see ru.ZalteVio.JCP.ControlPane.PageInterface#isModified()
   */
  public boolean isModified()
  {
    boolean restore = false;

    if( !errorButton.isVisible() ) { // поля панели доступны для ввода
      try {
        int timeout = ( (Number)timeoutField.getFormatter().stringToValue(
          timeoutField.getText() ) ).intValue();
        if( timeout != config.getTimeout() )
          restore = true;
      }
      catch( ParseException e ) {

      }

      String terminal = (String)terminalBox.getSelectedItem();

      String s = config.getTerminal();
      boolean restoringTerminal = ( s == null ) && terminal.equals( firstItem );
      if( !terminal.equals( s ) && !terminal.equals( noTerminalMsg )
        && !restoringTerminal )
        restore = true;

      String service = (String)serviceBox.getSelectedItem();
      s = config.getService().getClass().getName();
      boolean restoringService = ( s == null ) && service.equals( firstItem );
      if( !service.equals( s ) && !service.equals( noServiceMsg )
        && !restoringService )
        restore = true;
    }

    return restore;
  }

  /**
   * Открывает панель в отдельном окне.
   */
  public static void main( String[] args )
  {
    MainControlPane cp = new MainControlPane( new JFrame() );
    MainControlPane.setStyle();
    cp.start( new PageJ6CF() );
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer >>> DO NOT EDIT! NEXT
   * GENERATION WILL BREAK YOUR CHANGES!!! 
   */
  private void initComponents()
  {
    panel = new JPanel();
    panel.setLayout( new GridLayoutManager( 8, 1, new Insets( 9, 9, 9, 9 ),
      -1, -1 ) );
    timeoutLabel = new JLabel();
    this.setMnemonicText(
      timeoutLabel,
      ResourceBundle.getBundle(
        "ru/ZalteVio/JCP/KeyStore/J6CF/resources/panelres" ).getString(
        "panel.label.timeout" ) );
    panel.add( timeoutLabel, new GridConstraints( 0, 0, 1, 1,
      GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
      GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
      null, null, 0, false ) );
    readerLabel = new JLabel();
    this.setMnemonicText(
      readerLabel,
      ResourceBundle.getBundle(
        "ru/ZalteVio/JCP/KeyStore/J6CF/resources/panelres" ).getString(
        "panel.label.reader" ) );
    panel.add( readerLabel, new GridConstraints( 2, 0, 1, 1,
      GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
      GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
      null, null, 0, false ) );
    serviceLabel = new JLabel();
    this.setMnemonicText(
      serviceLabel,
      ResourceBundle.getBundle(
        "ru/ZalteVio/JCP/KeyStore/J6CF/resources/panelres" ).getString(
        "panel.label.service" ) );
    panel.add( serviceLabel, new GridConstraints( 4, 0, 1, 1,
      GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
      GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
      null, null, 0, false ) );
    serviceBox = new JComboBox();
    panel.add( serviceBox, new GridConstraints( 5, 0, 1, 1,
      GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
      GridConstraints.SIZEPOLICY_CAN_GROW,
      GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false ) );
    terminalBox = new JComboBox();
    panel.add( terminalBox, new GridConstraints( 3, 0, 1, 1,
      GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
      GridConstraints.SIZEPOLICY_CAN_GROW,
      GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false ) );
    timeoutField = new JFormattedTextField();
    panel.add( timeoutField, new GridConstraints( 1, 0, 1, 1,
      GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
      GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED,
      null, new Dimension( 150, -1 ), null, 0, false ) );
    errorButton = new JButton();
    this.setMnemonicText(
      errorButton,
      ResourceBundle.getBundle(
        "ru/ZalteVio/JCP/KeyStore/J6CF/resources/panelres" ).getString(
        "panel.er.button" ) );
    panel.add( errorButton, new GridConstraints( 6, 0, 1, 1,
      GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
      GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
      GridConstraints.SIZEPOLICY_FIXED,
      null, null, null, 0, false ) );
    final Spacer spacer1 = new Spacer();
    panel.add( spacer1, new GridConstraints( 7, 0, 1, 1,
      GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
      GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW,
      null, null, null, 0, false ) );
  }

  /**
   * @noinspection ALL
   */
  private void setMnemonicText( JLabel component, String text )
  {
    boolean mnemonicFound = false;
    char mnemonic = 0;
    int mnemonicIndex = -1;
    StringBuffer text2 = new StringBuffer();
    for( int i = 0; i < text.length(); i++ ) {
      if( text.charAt( i ) == '&' ) {
        i++;
        if( i == text.length() )
          break;
        if( !mnemonicFound && text.charAt( i ) != '&' ) {
          mnemonicFound = true;
          mnemonic = text.charAt( i );
          mnemonicIndex = text2.length();
        }
      }
      text2.append( text.charAt( i ) );
    }
    component.setText( text2.toString() );
    if( mnemonicFound ) {
      component.setDisplayedMnemonic( mnemonic );
      component.setDisplayedMnemonicIndex( mnemonicIndex );
    }

  }

  /**
   * @noinspection ALL
   */
  private void setMnemonicText( AbstractButton component, String text )
  {
    boolean mnemonicFound = false;
    char mnemonic = 0;
    int mnemonicIndex = -1;
    StringBuffer text2 = new StringBuffer();
    for( int i = 0; i < text.length(); i++ ) {
      if( text.charAt( i ) == '&' ) {
        i++;
        if( i == text.length() )
          break;
        if( !mnemonicFound && text.charAt( i ) != '&' ) {
          mnemonicFound = true;
          mnemonic = text.charAt( i );
          mnemonicIndex = text2.length();
        }
      }
      text2.append( text.charAt( i ) );
    }
    component.setText( text2.toString() );
    if( mnemonicFound ) {
      component.setMnemonic( mnemonic );
      component.setDisplayedMnemonicIndex( mnemonicIndex );
    }

  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$()
  {
    return panel;
  }

  /**
   * Панель JCP/J6CF.
   */
  JPanel panel;

  /**
   * Список имен "считывателей смарт-карт".
   */
  private JComboBox terminalBox;

  /**
   * Список имен сервисов.
   */
  private JComboBox serviceBox;

  /**
   * Метка ожидания помещения смарт-карты в устройство.
   */
  private JLabel timeoutLabel;

  /**
   * Метка выбора устройства.
   */
  private JLabel readerLabel;

  /**
   * Метка выбора сервиса.
   */
  private JLabel serviceLabel;

  /**
   * Поле ввода времени ожидания помещения смарт-карты в устройство.
   */
  private JFormattedTextField timeoutField;

  /**
   * Кнопка, открывающая дилог с подробным описанием проблемы.
   */
  JButton errorButton;

  /**
   * Основная панель управления.
   */
  MainControlPane master;

  /**
   * Текущая конфигурация.
   */
  private ReaderConfig config;

  private ModificationListener listener = new ModificationListener( this );

  static final ResourceBundle panelBundle =
    ResourceBundle.getBundle(
      "ru.ZalteVio.JCP.KeyStore.J6CF.resources.panelres" );

  private static final ResourceBundle messageBundle =
    ResourceBundle.getBundle(
      "ru.ZalteVio.JCP.KeyStore.J6CF.resources.message" );

  /**
   * Список сервисов пуст.
   */
  private static final String noServiceMsg = messageBundle.getString(
    "er.no.service.impl" );

  /**
   * Терминалы не найдены.
   */
  private static final String noTerminalMsg = messageBundle.getString(
    "er.no.terminal" );

  /**
   * Первый элемент списка.
   */
  private static final String firstItem = panelBundle.getString( "panel.first" );

  /**
   * Подробное описание ошибки.
   */
  String errorText;
}
