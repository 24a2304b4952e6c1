/*
 * Builds a message from a default instance c and a working message d. c() freezes d in place, and
 * e() swaps a frozen d for a mutable copy before any merge, so a frozen message can be shared, as
 * d_3 does with its clone.
 */
package com.google.crypto.tink.shaded.protobuf;

import errors.Errors;

public abstract class y_2 implements r0_2, Cloneable {

  /** The default instance this builder was created from. */
  public final a0_2 c;

  /** The message being built. */
  public a0_2 d;

  public y_2(a0_2 c) {
    this.c = c;
    if (c.p()) {
      Errors.fail("Default instance must be immutable.");
      throw null;
    }
    d = c.s();
  }

  public static void g(Object dest, Object src) {
    y0_2.c.a(dest.getClass()).b(dest, src);
  }

  public final a0_2 b() {
    a0_2 result = c();
    if (!a0_2.o(result, true)) {
      throw new d1_2();
    }
    return result;
  }

  /** Freezes the message being built, if it is still mutable, and returns it. */
  public final a0_2 c() {
    if (!d.p()) {
      return d;
    }
    y0_2.c.a(d.getClass()).d(d);
    d.q();
    return d;
  }

  public final y_2 d_3() {
    y_2 builder = c.r();
    // The clone shares the frozen message, so its next f() copies it through e() and leaves this
    // builder's result unchanged.
    builder.d = c();
    return builder;
  }

  /** Replaces a frozen message with a mutable copy of it. */
  public final void e() {
    if (!d.p()) {
      a0_2 newInstance = c.s();
      g(newInstance, d);
      d = newInstance;
    }
  }

  public final void f(a0_2 other) {
    if (c.equals(other)) {
      return;
    }
    e();
    g(d, other);
  }
}
