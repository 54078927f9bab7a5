// Stand-in for Kawa's gnu.kawa.functions.Format: formats a string; ~A displays the next argument.
package gnu.kawa.functions;

public class Format {
  /** args[0] is the format; the int is not read here. */
  public static String formatToString(int ignored, Object... args) {
    String format = args[0].toString();
    StringBuilder out = new StringBuilder();
    int next = 1;
    for (int i = 0; i < format.length(); i++) {
      char c = format.charAt(i);
      if (c == '~' && i + 1 < format.length() && Character.toUpperCase(format.charAt(i + 1)) == 'A') {
        out.append(args[next++]);
        i++;
      } else {
        out.append(c);
      }
    }
    return out.toString();
  }
}
