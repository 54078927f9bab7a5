// Stand-in for the YAIL runtime module (com.google.youngandroid.runtime), which no registry serves:
// the current form ("this-form") and its environments, property setting with coercion, adding
// components in the REPL, runtime errors, and the primitives that open and close screens.
package com.google.youngandroid;

import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import gnu.kawa.functions.GetNamedPart;
import gnu.kawa.reflect.Invoke;
import gnu.kawa.reflect.SlotGet;
import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.mapping.Environment;
import gnu.mapping.Procedure;
import gnu.mapping.Symbol;
import gnu.mapping.Values;
import java.util.ArrayList;
import java.util.List;
import kawa.standard.Scheme;

public class runtime implements Runnable {
  public static final runtime $instance = new runtime();
  /** True only while the companion (REPL) runs the screen. */
  public static Object $Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.FALSE;
  public static Object $Stthis$Mnform$St;
  public static Object $Stthe$Mnnull$Mnvalue$St;

  private static final Object NOT_COERCED = new Object();

  public static final Procedure open$Mnanother$Mnscreen = new Procedure() {
    @Override
    public Object applyN(Object[] args) {
      ((Form)$Stthis$Mnform$St).switchForm(args[0].toString());
      return Values.empty;
    }
  };

  public static final Procedure close$Mnscreen = new Procedure() {
    @Override
    public Object applyN(Object[] args) {
      ((Form)$Stthis$Mnform$St).finish();
      return Values.empty;
    }
  };

  /** The module's definitions are made when its class loads, so its body has nothing left to do. */
  @Override
  public void run() {}

  /** The running form becomes this-form. */
  public static void setThisForm() {
    $Stthis$Mnform$St = Form.getActiveForm();
  }

  public static void initRuntime() {
    setThisForm();
  }

  /** this-form's environment kept in its public field of that name. */
  private static Environment environment(String field) {
    try {
      return (Environment)SlotGet.field.apply2($Stthis$Mnform$St, field);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static Object addToCurrentFormEnvironment(Symbol name, Object value) {
    environment("formEnvironment").put(name, value);
    return Values.empty;
  }

  public static Object addGlobalVarToCurrentFormEnvironment(Symbol name, Object value) {
    environment("globalVarEnvironment").put(name, value);
    return Values.empty;
  }

  public static Object lookupGlobalVarInCurrentFormEnvironment(Symbol name, Object defaultValue) {
    Environment globals = environment("globalVarEnvironment");
    return globals.isBound(name) ? globals.get(name) : defaultValue;
  }

  /** Sets the named component's property through its setter, the value coerced to the type. */
  public static Object setAndCoerceProperty$Ex(Object componentName, Object property, Object value, Object type) {
    try {
      Object component = environment("formEnvironment").get((Symbol)componentName);
      Object coerced = coerce(value, type);
      if (coerced == NOT_COERCED) {
        signalRuntimeError("Property setter " + property + " was expecting a " + type + " but got "
            + getDisplayRepresentation(value), "Property Setter");
      }
      return Scheme.applyToArgs.apply2(GetNamedPart.getNamedPart.apply2(component, property), coerced);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /** Makes the component in its container, binds it, runs its property thunk, initializes it. */
  public static Object addComponentWithinRepl(Object containerName, Object type, Object componentName, Object initThunk) {
    try {
      Object component = Invoke.make.apply2(type, environment("formEnvironment").get((Symbol)containerName));
      addToCurrentFormEnvironment((Symbol)componentName, component);
      if (initThunk != Boolean.FALSE) Scheme.applyToArgs.apply1(initThunk);
      ((Form)$Stthis$Mnform$St).callInitialize(component);
      return Values.empty;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static Object signalRuntimeError(Object message, Object errorType) {
    throw new YailRuntimeError(String.valueOf(message), String.valueOf(errorType));
  }

  public static String getDisplayRepresentation(Object value) {
    return String.valueOf(value);
  }

  /** Coerces each argument to its type, refusing with a runtime error, then applies. */
  public static Object callYailPrimitive(Object procedure, Object args, Object types, Object name) throws Throwable {
    List<Object> coerced = new ArrayList<>();
    for (Object rest = args, restTypes = types; rest != LList.Empty; rest = ((Pair)rest).getCdr(), restTypes = ((Pair)restTypes).getCdr()) {
      Object arg = ((Pair)rest).getCar();
      Object value = coerce(arg, ((Pair)restTypes).getCar());
      if (value == NOT_COERCED) {
        signalRuntimeError("The operation " + name + " cannot accept the argument " + getDisplayRepresentation(arg),
            "Bad arguments to " + name);
      }
      coerced.add(value);
    }
    return ((Procedure)procedure).applyN(coerced.toArray());
  }

  /** The value as the type names it (number, text or boolean), or NOT_COERCED. */
  private static Object coerce(Object value, Object type) {
    switch (String.valueOf(type)) {
    case "number":
      if (value instanceof Number) return value;
      try {
        return value instanceof CharSequence ? Double.valueOf(value.toString()) : NOT_COERCED;
      } catch (NumberFormatException e) {
        return NOT_COERCED;
      }
    case "text":
      return value instanceof CharSequence || value instanceof Number || value instanceof Symbol
          ? getDisplayRepresentation(value) : NOT_COERCED;
    case "boolean":
      return value instanceof Boolean ? value : NOT_COERCED;
    default:
      return value;
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
}
