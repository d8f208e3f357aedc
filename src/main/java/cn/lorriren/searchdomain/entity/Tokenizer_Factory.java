/*
 * Factory for Tokenizer, which needs no dependencies. create returns one shared factory instance,
 * while get, provideInstance and newTokenizer each construct a new Tokenizer.
 */
package cn.lorriren.searchdomain.entity;

import dagger.internal.Factory;

public final class Tokenizer_Factory implements Factory<Tokenizer> {
  private static final Tokenizer_Factory INSTANCE = new Tokenizer_Factory();

  @Override
  public Tokenizer get() {
    return provideInstance();
  }

  public static Tokenizer provideInstance() {
    return new Tokenizer();
  }

  public static Tokenizer_Factory create() {
    return INSTANCE;
  }

  public static Tokenizer newTokenizer() {
    return new Tokenizer();
  }
}
