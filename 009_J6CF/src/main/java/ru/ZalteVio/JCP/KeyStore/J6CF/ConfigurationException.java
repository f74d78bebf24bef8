/*
 * Checked exception for faulty reader or card settings, with four constructors passing message and
 * cause to Exception.
 */
package ru.ZalteVio.JCP.KeyStore.J6CF;

/**
 * Ошибка в настройках считывателя или карты.
 */
public class ConfigurationException extends Exception
{
  public ConfigurationException() { super(); }
  public ConfigurationException(String message) { super(message); }
  public ConfigurationException(Throwable cause) { super(cause); }
  public ConfigurationException(String message, Throwable cause) { super(message, cause); }
}
