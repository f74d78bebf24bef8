package ru.ZalteVio.JCP.KeyStore.J6Oscar;

import java.util.Enumeration;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;

import ru.ZalteVio.JCP.KeyStore.J6CF.ConfigurationException;

/**
 * Перебирает элементы пути к папкам карты Oscar, разделенные знаком
 * "Обратный слеш".
 */
public final class PathTokenizer implements Enumeration {

  private final String path;
  private int position;

/**
 * Сообщения для локализации.
 */
  private static final ResourceBundle messages =
      ResourceBundle.getBundle("ru.ZalteVio.JCP.KeyStore.J6Oscar.resources.message", Locale.getDefault());

/**
 * Конструктор пустого пути.
 */
  public PathTokenizer() {
      this(null);
  }

/**
 * Конструктор. Для пути, равного "null" или пустого, элементов нет.
 * @param path - Путь из идентификаторов папок.
 */
  public PathTokenizer(String path) {
    this.path = path;
    position = 0;
    // A position of -1 marks the end of the elements, so a null or empty path yields none.
    if (path == null || path.length() == 0)
      position = -1;
  }

/**
 * @return true, если остались элементы.
 */
  public final boolean hasMoreElements() {
    if (position >= 0)
      return true;
    else
      return false;
  }

/**
 * Читает элемент с текущей позиции; позиция следующего элемента
 * (или -1) записывается в index[0].
 * @return Прочитанный элемент.
 */
  private String readToken(int[] index)
     throws ConfigurationException
  {
      int start = position;
      if(start < 0)
          throw new NoSuchElementException();
        // Folders are separated by a single backslash, escaped in the Java literal.
        int end = path.indexOf('\\', start);
      String token;
      // A separator at the current position means an empty element, as in "0B00\\\\1".
      if(end == start)
          throw new ConfigurationException(
        messages.getString("er.invalid.folder.format"));
      // The end index is moved past the separator so the next element starts after it. A separator
      // at index 0 is caught by the check above.
      if(end > 0) {
          token = path.substring(start, end++);
      } else {
          token = path.substring(start);
      }
      // This catches a trailing separator: after "0B00\\" the next read finds an empty tail.
      if(token.length()==0)
          throw new ConfigurationException(
        messages.getString("er.invalid.folder.format"));
        // This is -1 when no separator remains, which ends the enumeration.
        index[0] = end;
      return token;
  }

/**
 *
 * @return (возвращает) следующий элемент пути.
 * @throws java.util.NoSuchElementException - Если больше нет элементов.
 */
  public final Object nextElement() {
      String token;
      int index[] = new int[] {position};
      try {
          token = readToken(index);
      } catch(ConfigurationException ex) {
          // Enumeration cannot throw checked exceptions, so the format error is wrapped as the
          // cause.
          NoSuchElementException ex1 = new NoSuchElementException();
          ex1.initCause(ex);
          throw ex1;
      }
      position = index[0];
      return token;
  }

/**
 *
 * @return (возвращает) текущий элемент пути или пустую строку.
 */
  public final String toString() {
    String token = "";
    if(position >= 0) {
        try {
            // This reads ahead without moving the position, so toString does not use up an
            // element.
            token = readToken(new int[] {position});
        } catch(ConfigurationException ex) {
            token = ex.toString();
        }
    }
    return token;
  }
}
