// Stand-in for Kawa's gnu.expr.ModuleMethod: a procedure of a ModuleBody, known there by its
// selector. A call asks the module's match first; a refusal throws WrongType for the argument that
// the low part of the answer names; an accepted call runs from what match left in the CallContext.
package gnu.expr;

import gnu.mapping.CallContext;
import gnu.mapping.Procedure;
import gnu.mapping.WrongType;

public class ModuleMethod extends Procedure {
  public final ModuleBody module;
  public final int selector;
  private final Object name;

  /** numArgs packs (max << 12) | min; the module's match methods already enforce it. */
  public ModuleMethod(ModuleBody module, int selector, Object name, int numArgs) {
    this.module = module;
    this.selector = selector;
    this.name = name;
  }

  @Override
  public Object applyN(Object[] args) throws Throwable {
    CallContext context = CallContext.getInstance();
    int n = args.length;
    int answer = n == 0 ? module.match0(this, context)
        : n == 1 ? module.match1(this, args[0], context)
        : n == 2 ? module.match2(this, args[0], args[1], context)
        : n == 4 ? module.match4(this, args[0], args[1], args[2], args[3], context)
        : ModuleBody.NO_MATCH;
    if (answer < 0) {
      int argument = answer & 0xffff;
      if (argument == 0 || argument > n) throw new IllegalArgumentException("wrong number of arguments (" + n + ") to '" + name + "'");
      throw new WrongType(null, String.valueOf(name), argument, args[argument - 1]);
    }
    ModuleMethod method = (ModuleMethod)context.proc;
    switch (context.pc) {
    case 0:
      return method.module.apply0(method);
    case 1:
      return method.module.apply1(method, context.value1);
    case 2:
      return method.module.apply2(method, context.value1, context.value2);
    default:
      return method.module.apply4(method, context.value1, context.value2, context.value3, context.value4);
    }
  }
}
