package com.nq.mdm.policy;

public interface Validatable {
  public abstract boolean isValid();
}
