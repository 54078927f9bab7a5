// Stand-in for Kawa's gnu.mapping.Symbol: a named symbol; its printed form is its name.
package gnu.mapping;

public class Symbol {
  final String name;

  public Symbol(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
