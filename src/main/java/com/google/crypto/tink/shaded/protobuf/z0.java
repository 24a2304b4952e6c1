/*
 * Keeps list elements in the array d, with the first e slots valid, and grows the array when it is
 * full. Inserts and removals shift the following elements. Each change first calls b() and then
 * bumps modCount, and g is a shared empty instance built with isMutable false.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.util.Arrays;
import java.util.RandomAccess;

import util.ProtoUtil;

public final class z0 extends b_2 implements RandomAccess {

  public static final Object[] f = new Object[0];

  public static final z0 g = new z0(z0.f, 0, false);

  /** Backing array of the elements. */
  public Object[] d;

  /** The number of valid elements in the backing array. */
  public int e;

  public z0(Object[] elements, int size, boolean isMutable) {
    this.c = isMutable;
    this.d = elements;
    this.e = size;
  }

  @Override
  public final d0_2 a(int capacity) {
    if (capacity < e) {
      throw new IllegalArgumentException();
    }

    // Capacity is at least e, so zero occurs only for an empty list, which then reuses the shared
    // empty array f instead of allocating one.
    Object[] newElements = capacity == 0 ? f : Arrays.copyOf(d, capacity);
    return new z0(newElements, e, true);
  }

  @Override
  public final void add(int index, Object element) {
    b();

    // index may equal e, which appends at the end.
    if (index < 0 || index > e) {
      throw new IndexOutOfBoundsException(
          ProtoUtil.describeIndex(index, "Index:", ", Size:").append(e).toString());
    }

    // With e = 3 and index 1, the elements at 1 and 2 move to 2 and 3; this branch runs only when
    // slot e exists.
    if (e < d.length) {
      // Shift the tail one slot to the right.
      System.arraycopy(d, index, d, index + 1, e - index);
    } else {
      // Grow the array, leaving a gap at index.
      int densifiedCapacity = ProtoUtil.growCapacity(d.length, 3, 2, 1, 10);
      Object[] newElements = new Object[densifiedCapacity];

      // Copying in two parts leaves a gap at index in the new array, so no second shift is needed.
      System.arraycopy(d, 0, newElements, 0, index);
      System.arraycopy(d, index, newElements, index + 1, e - index);

      d = newElements;
    }

    d[index] = element;
    e++;
    modCount++;
  }

  /** Throws if index does not point at a valid element. */
  public final void c(int index) {
    if (index < 0 || index >= e) {
      throw new IndexOutOfBoundsException(
          ProtoUtil.describeIndex(index, "Index:", ", Size:").append(e).toString());
    }
  }

  @Override
  public final Object get(int index) {
    c(index);
    return d[index];
  }

  @Override
  public final Object remove(int index) {
    b();
    c(index);
    Object value = d[index];
    // Removing the last element needs no shift; with e = 4 and index 1, the elements at 2 and 3
    // move down one slot.
    if (index < e - 1) {
      System.arraycopy(d, index + 1, d, index, e - index - 1);
    }
    e--;
    modCount++;
    return value;
  }

  @Override
  public final Object set(int index, Object element) {
    b();
    c(index);
    Object previousValue = d[index];
    d[index] = element;
    modCount++;
    return previousValue;
  }

  @Override
  public final int size() {
    return e;
  }

  @Override
  public final boolean add(Object message) {
    b();

    if (e == d.length) {
      final int densifiedCapacity = ProtoUtil.growCapacity(d.length, 3, 2, 1, 10);
      d = Arrays.copyOf(d, densifiedCapacity);
    }

    d[e++] = message;
    modCount++;
    return true;
  }
}
